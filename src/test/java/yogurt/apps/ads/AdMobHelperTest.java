/*
 * Feeds errors and a load to the banner and interstitial listeners of one helper and checks when
 * AdsCanShow turns off and back on.
 */
package yogurt.apps.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobHelperTest {

	@Test
	public void onlyANetworkErrorStopsAdsUntilTheNextLoad() {
		AdMobHelper helper = new AdMobHelper(Robolectric.buildActivity(Activity.class).get());
		helper.bannerAdListener.onAdFailedToLoad(3);
		assertTrue(helper.AdsCanShow());
		helper.bannerAdListener.onAdFailedToLoad(2);
		// Code 2, the ad library's network error, turns ads off; code 3 did not.
		assertFalse(helper.AdsCanShow());
		helper.bannerAdListener.onAdLoaded();
		assertTrue(helper.AdsCanShow());
		// The interstitial listener changes the same state as the banner one.
		helper.interstitialAdListener.onAdFailedToLoad(2);
		assertFalse(helper.AdsCanShow());
	}
}
