/*
 * Builds the search link for a name on one of two online drug references, but only when the device
 * reports a connected network. The answer always comes back as an OnlineReferenceReturnData:
 * either Succeeded with referenceLink set, or not Succeeded with errorMessage holding the
 * "internet connection needed" string.
 */
package welvivex.apps.easydrugs.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import welvivex.apps.easydrugs.R;

/**
 * Gives the link to an online reference's search page for an active ingredient.
 */
public class OnlineReferencesManager {

	private Context context;

	public OnlineReferencesManager(Context context) {
		this.context = context;
	}

	public OnlineReferenceReturnData getReferenceLink(String name, String reference) {
		OnlineReferenceReturnData data = new OnlineReferenceReturnData();
		// No active network gives null, and a network that is still connecting reports false; both
		// take the error path before any link is built.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			data.Succeeded = false;
			data.errorMessage = context.getString(R.string.internet_connection_needed);
			return data;
		}
		// Only the exact lowercase string "medscape" picks that site; every other value builds the
		// drugs.com link.
		if (reference.equals("medscape"))
			data.referenceLink = "https://search.medscape.com/search/?q=" + Uri.encode(name);
		else
			data.referenceLink = "https://www.drugs.com/search.php?searchterm=" + Uri.encode(name);
		data.Succeeded = true;
		return data;
	}
}
