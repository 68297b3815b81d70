/*
 * Starts Home through the shared Screens helpers and checks its first, unpaid state: the five
 * entries are visible, the search label and the title are the English texts, the static
 * subscription flag is off and the banner slot holds an ad.
 */
package welvivex.apps.easydrugs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import welvivex.apps.easydrugs.R;

/** The app's start: Home from the launcher, unpaid, with its entries and its banner. */
public class StartTest extends Screens {

	@Test
	public void homeStartsUnpaidWithItsEntriesAndBanner() {
		Home home = startHome();

		int[] entries = { R.id.rlSearchDrugs, R.id.rlSearchActiveIngredients, R.id.rlByCategory,
				R.id.rlByCompany, R.id.rlByActiveIngredient };
		for (int entry : entries)
			assertEquals(View.VISIBLE, home.findViewById(entry).getVisibility());
		assertEquals("Search products", ((android.widget.TextView) home.findViewById(R.id.txtSearchDrugs)).getText().toString());
		assertEquals("Home", home.getTitle().toString());

		assertFalse(Home.mSubscribedToFullFeatures);
		ViewGroup banner = (ViewGroup) home.findViewById(R.id.rlBannerAd);
		// Exactly one child, the AdView; the paid case in SubscriptionAdsTest expects this slot
		// empty instead.
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}
}
