package welvivex.apps.easydrugs.activities;

import android.os.Bundle;

/**
 * Shown on leaving Home unpaid: an interstitial ad that closes this screen when it closes.
 */
public class FullScreenAd extends MasterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adMobHelper.loadInterstitialAd(true);
		// If no ad can be shown, close at once, since only the ad closing would end this screen.
		if (!adMobHelper.showInterstitialAd())
			finish();
	}
}
