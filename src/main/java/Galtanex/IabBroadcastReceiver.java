package Galtanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener that the purchases were updated, so that it can query the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Told each time a broadcast arrives, with no detail of what changed.
	 */
	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null listener is allowed; the broadcast is then ignored.
		if (mListener != null)
			mListener.receivedBroadcast();
	}
}
