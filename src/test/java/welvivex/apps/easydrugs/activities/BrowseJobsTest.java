/*
 * Runs the browse-by-category, browse-by-company and browse-by-ingredient flows, the ingredient
 * search screen and the ingredient details screen against the rows that Screens seeds. Most tests
 * enter through openFromHome, which starts Home, taps an entry and follows the screen it starts.
 * The expected counts and names are worked out from the seed. rows and index read a list adapter
 * and a side indexer back as plain strings, so one assertion can check a whole screen. The last
 * test uses reflection to make a screen's banner report a network failure and then checks that
 * taps ask for internet.
 */
package welvivex.apps.easydrugs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.entities.Category;
import welvivex.apps.easydrugs.entities.Company;
import welvivex.apps.easydrugs.managers.RecentItemsManager;
import yogurt.apps.ads.AdMobHelper;
import yogurt.apps.utils.SQLiteHelper;

/** Browsing by category, company and active ingredient, and the ingredient screens. */
public class BrowseJobsTest extends Screens {

	<T extends android.app.Activity> T openFromHome(int entry, Class<T> screen) {
		Home home = startHome();
		// Set after Home is built, so Home itself starts unsubscribed while the screens it opens
		// see the subscribed flag.
		Home.mSubscribedToFullFeatures = true;
		click(home, entry);
		return follow(home, screen);
	}

	static List<String> rows(Adapter adapter) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items of any type other than AI or Company are cast to Category, so this helper fits
			// only those three adapters.
			Object item = adapter.getItem(i);
			rows.add(item instanceof AI ? ((AI) item).getName()
					: item instanceof Company ? ((Company) item).getName() : ((Category) item).getName());
		}
		return rows;
	}

	static List<String> index(android.widget.LinearLayout sideIndexer) {
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < sideIndexer.getChildCount(); i++)
			letters.add(((TextView) sideIndexer.getChildAt(i)).getText().toString());
		return letters;
	}

	static void choose(Spinner spinner, int position) {
		// The selection listener runs on a posted message, so idling the main looper lets the
		// subcategory spinner refill before the test reads it.
		spinner.setSelection(position);
		idle();
	}

	/** Makes the screen's banner fail as the ad service does without a network. */
	static void failBannerWithNetworkError(MasterActivity screen) throws Exception {
		// bannerAdListener is private in AdMobHelper, so reflection is the only way the test can
		// reach it.
		Field listener = AdMobHelper.class.getDeclaredField("bannerAdListener");
		listener.setAccessible(true);
		((AdListener) listener.get(screen.adMobHelper)).onAdFailedToLoad(2);
	}

	@Test
	public void byCategoryBrowsesTheChosenSubcategory() {
		CategoryList categories = openFromHome(R.id.rlByCategory, CategoryList.class);
		// Both parents show even though one has a null parent and the other an empty parent; the
		// three subcategories stay out of this list.
		assertEquals(List.of("Select Parent Category...", "Analgesics", "Antibiotics"),
				rows(categories.comboParentCategory.getAdapter()));

		// With nothing chosen, Browse only shows a toast and starts no screen.
		click(categories, R.id.txtBtnBrowse);
		assertEquals("Please select a category and a subcategory.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(categories).getNextStartedActivity());

		choose(categories.comboParentCategory, 1);
		// Choosing a parent enables the subcategory spinner and fills it with that parent's
		// children, Fever and Headache, after a prompt row.
		assertTrue(categories.comboSubCategory.isEnabled());
		assertEquals(List.of("Select Sub Category...", "Fever", "Headache"),
				rows(categories.comboSubCategory.getAdapter()));
		// Position 2 is Headache, category 3, which holds products 1, 2, 6 and 7, hence the 4
		// rows.
		choose(categories.comboSubCategory, 2);
		click(categories, R.id.txtBtnBrowse);
		DrugList drugs = follow(categories, DrugList.class);
		assertEquals(4, drugs.lvDrugs.getCount());
	}

	@Test
	public void byCompanyListsCompaniesUnderLettersWithASideIndex() {
		CompanyList companies = openFromHome(R.id.rlByCompany, CompanyList.class);
		// Each letter group starts with a header row whose item is the group's first company,
		// which is why 3M Egypt, Amoun and Pharco appear twice: # (1+1), A (1+2), P (1+1) make 7
		// rows.
		assertEquals(List.of("3M Egypt", "3M Egypt", "Amoun", "Amoun", "Apex", "Pharco", "Pharco"),
				rows(companies.lvCompanies.getAdapter()));
		assertEquals(List.of("#", "A", "P"), index(companies.llSideIndexer));
		Adapter adapter = companies.lvCompanies.getAdapter();
		// Position 0 draws as the header letter, while position 3, the second A row, draws the
		// company name.
		assertEquals("#", ((TextView) adapter.getView(0, null, companies.lvCompanies)).getText().toString());
		assertEquals("Amoun", ((TextView) adapter.getView(3, null, companies.lvCompanies)).getText().toString());

		// Child 2 of the indexer is P, whose header sits at position 5.
		companies.llSideIndexer.getChildAt(2).performClick();
		assertEquals(5, companies.lvCompanies.getSelectedItemPosition());

		// Row 6 is Pharco, company 1, which makes products 1, 2, 6 and 7.
		clickRow(companies.lvCompanies, 6);
		DrugList drugs = follow(companies, DrugList.class);
		assertEquals(4, drugs.lvDrugs.getCount());
	}

	@Test
	public void byActiveIngredientListsThemAllAndOpensOne() {
		AIList ais = openFromHome(R.id.rlByActiveIngredient, AIList.class);
		assertEquals(List.of("Caffeine", "Caffeine", "Ibuprofen", "Ibuprofen", "Paracetamol", "Paracetamol"),
				rows(ais.lvAIs.getAdapter()));
		assertEquals(List.of("C", "I", "P"), index(ais.llSideIndexer));

		clickRow(ais.lvAIs, 3);
		assertEquals("Ibuprofen", follow(ais, AIDetails.class).txtName.getText().toString());
	}

	@Test
	public void ingredientSearchSmartSearchAndRecentFillTheListWithoutIndex() {
		SearchDrugs search = openFromHome(R.id.rlSearchActiveIngredients, SearchDrugs.class);
		// Three suggestions, one per seeded ingredient.
		assertEquals(3, search.txtKeyword.getAdapter().getCount());

		search.txtKeyword.setText("caf");
		click(search, R.id.btnSearch);
		AIList found = follow(search, AIList.class);
		// A plain search still lists Caffeine twice, but adds no side index letters.
		assertEquals(List.of("Caffeine", "Caffeine"), rows(found.lvAIs.getAdapter()));
		assertEquals(0, found.llSideIndexer.getChildCount());

		// The misspelled keyword tests that smart search ranks the nearest name first.
		search.txtKeyword.setText("Paracetmol");
		click(search, R.id.btnSmartSearch);
		AIList smart = follow(search, AIList.class);
		assertEquals("Paracetamol", rows(smart.lvAIs.getAdapter()).get(0));
		assertEquals(0, smart.llSideIndexer.getChildCount());

		// Records ingredient 3, Ibuprofen, as recent before Recent is tapped.
		RecentItemsManager.updateRecent("3", "RECENT_AIS", app);
		click(search, R.id.btnRecent);
		assertEquals(List.of("Ibuprofen", "Ibuprofen"), rows(follow(search, AIList.class).lvAIs.getAdapter()));

		AIList recreated = smartSearchRecreatedMidway(search, "Paracetmol", AIList.class);
		assertEquals("Paracetamol", rows(recreated.lvAIs.getAdapter()).get(0));

		// Empties the ActiveIngredient table so the next smart search finds nothing.
		SQLiteHelper helper = new SQLiteHelper(app, "EasyDrugs111216.sqlite", 1);
		helper.open().delete("ActiveIngredient", null, null);
		helper.close();
		// smartSearchRecreatedMidway left the executor queueing tasks into its own list; this
		// makes tasks run at once again.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		search.txtKeyword.setText("Paracetmol");
		click(search, R.id.btnSmartSearch);
		assertEquals("No results to display", follow(search, AIList.class).txtScreenSummary.getText().toString());
	}

	@Test
	public void ingredientDetailsOpensItsProductsAndOnlineReferences() {
		// The id travels as a string extra, not as a number.
		Intent intent = new Intent(app, AIDetails.class).putExtra("INTENT_AI_ID", "1");
		AIDetails details = Robolectric.buildActivity(AIDetails.class, intent).setup().get();
		assertEquals("Paracetamol", details.txtName.getText().toString());
		// Opening details stores the ingredient's id in the recent list wrapped in single quotes.
		assertEquals("'1'", RecentItemsManager.getRecent("RECENT_AIS", app));

		click(details, R.id.txtMedicineListLink);
		// Ingredient 1 is in products 1 through 6, and product 7 holds only ingredient 3, hence 6.
		assertEquals(6, follow(details, DrugList.class).lvDrugs.getCount());

		click(details, R.id.rlMedscape);
		Intent browser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The query holds the name in lowercase, so the link is built from a lowercased name.
		assertTrue(browser.getDataString(), browser.getDataString().contains("medscape.com/search/?q=paracetamol"));

		// A view that is neither reference row finds no link.
		details.openAIReference(details.txtName);
		idle();
		assertNull(shadowOf(details).getNextStartedActivity());
		assertEquals("Not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// With no active network, OnlineReferencesManager returns its error message, which the
		// screen shows in a dialog instead of opening a browser.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(details, R.id.rlDrugsdotcom);
		assertNull(shadowOf(details).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Not available", shadowOf(dialog).getTitle().toString());
		assertEquals("An internet connection is needed.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aNetworkErrorOnTheBannerAsksForInternetInsteadOfOpeningProducts() throws Exception {
		CompanyList companies = openFromHome(R.id.rlByCompany, CompanyList.class);
		// After the banner reports a network error, tapping Pharco shows a No internet dialog and
		// opens no product list.
		failBannerWithNetworkError(companies);
		clickRow(companies.lvCompanies, 6);
		assertNull(shadowOf(companies).getNextStartedActivity());
		assertEquals("No internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		CategoryList categories = openFromHome(R.id.rlByCategory, CategoryList.class);
		failBannerWithNetworkError(categories);
		choose(categories.comboParentCategory, 1);
		choose(categories.comboSubCategory, 1);
		// Clears the dialog left by the company screen, so the check below sees only the dialog
		// raised by Browse.
		ShadowAlertDialog.reset();
		click(categories, R.id.txtBtnBrowse);
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertEquals("No internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
