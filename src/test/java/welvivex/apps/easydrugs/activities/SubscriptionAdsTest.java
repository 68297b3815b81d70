/*
 * Checks what the static Home.mSubscribedToFullFeatures flag gates, using the shared Screens
 * helpers. Unpaid, the gated entries on Home and DrugDetails raise a subscribe alert whose button
 * leads to a failed purchase, and nothing opens; paid, the entries open their screens. The other
 * tests cover the full-screen ad on leaving Home, the requery on a purchases-updated broadcast,
 * About's links and the right-to-left Arabic layout.
 */
package welvivex.apps.easydrugs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import welvivex.apps.easydrugs.R;

/** The subscription, the ads, About and Arabic. */
public class SubscriptionAdsTest extends Screens {

	/**
	 * The four Home entries that need a subscription; the paid test pairs them by index with the
	 * screens they open.
	 */
	static final int[] GATED = { R.id.rlSearchActiveIngredients, R.id.rlByCategory, R.id.rlByCompany,
			R.id.rlByActiveIngredient };

	/** The alert that the last click showed, with its subscribe button pressed. */
	static String subscribeFromAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		// Cleared before the button is pressed, so a later lookup sees only alerts raised after
		// this one.
		ShadowAlertDialog.reset();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return message;
	}

	@Test
	public void unpaidGatedEntriesAskToSubscribeAndTheStoreAnswersUnpaid() {
		Home home = startHome();
		for (int entry : GATED) {
			click(home, entry);
			assertTrue(subscribeFromAlert().startsWith("Subscribe NOW"));
			// Same text as IabHelper.getResponseDesc gives for code 3, the code its purchase flow
			// returns in these tests.
			assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
			// No screen opens; getNextStartedActivity also removes the intent it returns, so each
			// pass checks only its own click.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		assertFalse(Home.mSubscribedToFullFeatures);

		Intent intent = new Intent(app, DrugDetails.class).putExtra("INTENT_DRUG_ID", "1");
		DrugDetails details = Robolectric.buildActivity(DrugDetails.class, intent).setup().get();
		idle();
		for (int gated : new int[] { R.id.txtAILabel, R.id.txtCategoryLabel, R.id.rlBtnSimilar }) {
			click(details, gated);
			assertTrue(subscribeFromAlert().startsWith("Subscribe NOW"));
			assertNull(shadowOf(details).getNextStartedActivity());
		}
		assertEquals(View.GONE, details.lvAIs.getVisibility());
		assertEquals(View.GONE, details.lvCategories.getVisibility());
	}

	@Test
	public void paidGatedEntriesOpenTheirScreens() {
		Home home = startHome();
		// Set directly after Home has started, without going through billing.
		Home.mSubscribedToFullFeatures = true;
		Class<?>[] screens = { SearchDrugs.class, CategoryList.class, CompanyList.class, AIList.class };
		for (int i = 0; i < GATED.length; i++) {
			click(home, GATED[i]);
			// For example GATED[2], rlByCompany, must open screens[2], CompanyList.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(home, R.id.rlByCompany);
		CompanyList companies = follow(home, CompanyList.class);
		// Paid, the banner slot on the company list stays empty.
		assertEquals(0, ((ViewGroup) companies.findViewById(R.id.rlBannerAd)).getChildCount());
	}

	@Test
	public void leavingHomeUnpaidShowsTheFullScreenAdWhichClosesItself() {
		Home home = startHome();
		home.onBackPressed();
		assertTrue(home.isFinishing());
		FullScreenAd ad = follow(home, FullScreenAd.class);
		assertTrue(ad.isFinishing());
		// The ad was shown and closed, which finished its screen; a second showInterstitialAd call
		// is expected to return false.
		assertFalse(ad.adMobHelper.showInterstitialAd());
	}

	@Test
	public void aPurchasesUpdatedBroadcastQueriesTheInventoryAgain() {
		startHome();
		Home.mSubscribedToFullFeatures = true;
		// The inventory holds no purchase, so the requery this sets off clears the flag set true
		// above.
		app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();
		assertFalse(Home.mSubscribedToFullFeatures);
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		Home home = startHome();
		click(home, R.id.txtAbout);
		About about = follow(home, About.class);
		// The text must be the version, a dash and a date written as two, two and four digits with
		// slashes.
		assertTrue(about.txtVersion.getText().toString().matches("Version: 1\\.0 - \\d\\d/\\d\\d/\\d{4}"));

		// Parallel to rows; the updates and rate rows both open the same store page.
		String[] links = { "https://www.facebook.com/ExamplePage", "market://details?id=welvivex.apps.easydrugs",
				"market://details?id=welvivex.apps.easydrugs" };
		int[] rows = { R.id.txtFB, R.id.txtMarketUpdates, R.id.txtMarketRate };
		for (int i = 0; i < rows.length; i++) {
			click(about, rows[i]);
			Intent view = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(links[i], view.getDataString());
		}
	}

	@Test
	@Config(qualifiers = "ar")
	public void arabicTurnsTheScreensRightToLeft() {
		Home home = startHome();
		assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, home.txtSearchDrugs.getGravity());
		RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) home.imgSearchDrugs.getLayoutParams();
		// A rule that is not set reads 0, so the icon is pinned to the right edge only.
		assertEquals(RelativeLayout.TRUE, icon.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(0, icon.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals("الرئيسية", home.getTitle().toString());

		click(home, R.id.rlByCompany);
		// The whole alert message must equal the Arabic text, not just begin with it as in the
		// English checks.
		assertEquals("اشترك الان للحصول على المميزات الكامله للتطبيق لمدة 12 شهر", subscribeFromAlert());

		click(home, R.id.rlSearchDrugs);
		SearchDrugs search = follow(home, SearchDrugs.class);
		assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, search.txtKeyword.getGravity());
		click(search, R.id.btnRecent);
		DrugList recent = follow(search, DrugList.class);
		assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, recent.txtScreenSummary.getGravity());
	}
}
