/*
 * Runs the product flows from Home: plain search, smart search, the details screen, recent
 * products, similar products, and the links from details to a category or an ingredient.
 * openProductSearch leaves Home unsubscribed, so screens it opens load their banner ads. Expected
 * names and counts are traced from the rows Screens seeds. names casts every list item to Drug, so
 * it fits only product lists. The last test recreates a list after deleting the database file, to
 * show the rows come back from saved state.
 */
package welvivex.apps.easydrugs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.entities.Drug;
import welvivex.apps.easydrugs.managers.RecentItemsManager;
import yogurt.apps.utils.SQLiteHelper;

/** Search, smart search, details, recent and similar products, from Home. */
public class ProductJobsTest extends Screens {

	SearchDrugs openProductSearch() {
		Home home = startHome();
		click(home, R.id.rlSearchDrugs);
		return follow(home, SearchDrugs.class);
	}

	DrugList search(SearchDrugs search, int action, String keyword) {
		search.txtKeyword.setText(keyword);
		// click idles the main looper, so the list screen's intent is ready to follow.
		click(search, action);
		return follow(search, DrugList.class);
	}

	DrugDetails openDetails(String drugId) {
		Intent intent = new Intent(app, DrugDetails.class).putExtra("INTENT_DRUG_ID", drugId);
		// Opens details straight from an intent, skipping Home; idling runs any work the screen
		// posted while starting.
		DrugDetails details = Robolectric.buildActivity(DrugDetails.class, intent).setup().get();
		idle();
		return details;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((Drug) list.getItemAtPosition(i)).getName());
		return names;
	}

	static List<String> texts(LinearLayout layout) {
		// Reads every child of a layout as text, so it fits only layouts whose children are all
		// TextViews.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++)
			texts.add(((TextView) layout.getChildAt(i)).getText().toString());
		return texts;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void searchByNameListsMatchesWithFormAndPrice() {
		SearchDrugs search = openProductSearch();
		// Seven seeded products, so seven suggestions.
		assertEquals(7, search.txtKeyword.getAdapter().getCount());

		DrugList list = search(search, R.id.btnSearch, "panadol");
		// The match ignores case and finds all three Panadol names, listed in this order.
		assertEquals(List.of("Panadol 1000 mg", "Panadol 500 mg", "Panadol Extra 500 mg"), names(list.lvDrugs));
		// Row 1 is Panadol 500 mg, with form 1, Tablets, and price "30".
		View row = list.lvDrugs.getAdapter().getView(1, null, list.lvDrugs);
		assertEquals("Tablets", text(row.findViewById(R.id.txtForm)));
		assertEquals("30", text(row.findViewById(R.id.txtPrice)));

		// A keyword of one space finds nothing and shows the empty summary text.
		DrugList blank = search(search, R.id.btnSearch, " ");
		assertEquals("No results to display", blank.txtScreenSummary.getText().toString());
	}

	@Test
	public void smartSearchFindsTheClosestNamesWithProgress() {
		// A product in two categories, and one in none, are each compared once.
		SQLiteHelper helper = new SQLiteHelper(app, "EasyDrugs111216.sqlite", 1);
		SQLiteDatabase db = helper.open();
		// Puts product 1 in category 4 as well as category 3.
		insert(db, "Medicine_Category", 1, 4);
		// Product 8 gets a product row only, with no category or ingredient rows.
		insert(db, "Medicine", 8, "Panadol Night", "20", 1, "33", 1);
		helper.close();
		SearchDrugs search = openProductSearch();
		DrugList list = search(search, R.id.btnSmartSearch, "Panadl");

		List<String> found = names(list.lvDrugs);
		// Eight products, each named once: the extra category row adds no duplicate and the
		// product with no category is still included.
		assertEquals(8, found.size());
		assertEquals(8, new HashSet<String>(found).size());
		assertTrue(found.get(0).startsWith("Panadol ") && found.get(1).startsWith("Panadol "));
		int progress = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress++;
				assertTrue(!dialog.isShowing());
			}
		}
		// The test expects three progress dialogs in total, and that none is still showing once
		// the search is done.
		assertEquals(3, progress);

		// Recreating the list before the queued search runs still yields all eight products.
		assertEquals(8, smartSearchRecreatedMidway(search, "Panadl", DrugList.class).lvDrugs.getCount());
	}

	@Test
	public void tappingAProductShowsItsDetailsAndRecordsItAsRecent() {
		// "extra" matches only Panadol Extra 500 mg, so row 0 is product 2.
		DrugList list = search(openProductSearch(), R.id.btnSearch, "extra");
		clickRow(list.lvDrugs, 0);
		DrugDetails details = follow(list, DrugDetails.class);

		assertEquals("Panadol Extra 500 mg", details.txtName.getText().toString());
		assertEquals("Tablets", details.txtForm.getText().toString());
		assertEquals("45", details.txtPrice.getText().toString());
		assertEquals("Pharco", details.txtCompany.getText().toString());
		// Each ingredient adds two rows, its name and then its concentration with its unit:
		// Caffeine at 65 and Paracetamol at 500, both in unit 1, mg.
		assertEquals(List.of("Caffeine", "65 mg", "Paracetamol", "500 mg"), texts(details.lvAIs));
		assertEquals(List.of("Headache"), texts(details.lvCategories));
		// Recent now holds product 2's id wrapped in single quotes.
		assertEquals("'2'", RecentItemsManager.getRecent("RECENT_DRUGS", app));
	}

	@Test
	public void recentListsTheProductsWhoseDetailsWereOpened() {
		openDetails("3");
		// Details for products 3 and 1 are opened, so both become recent.
		openDetails("1");
		DrugList recent = search(openProductSearch(), R.id.btnRecent, "");
		assertEquals(List.of("Abimol 500 mg", "Panadol 500 mg"), names(recent.lvDrugs));
	}

	@Test
	public void similarProductsOpenCheapestFirstOnlyWhenSubscribed() {
		DrugDetails details = openDetails("1");
		// Product 1 shares its 500 Paracetamol with other products, so the label offers similar
		// products.
		assertEquals("Similar products", text(details.findViewById(R.id.txtSimilar)));

		// Unsubscribed, the button shows a dialog and opens nothing.
		click(details, R.id.rlBtnSimilar);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(details).getNextStartedActivity());

		details.mSubscribedToFullFeatures = true;
		click(details, R.id.rlBtnSimilar);
		DrugList similars = follow(details, DrugList.class);
		// Cheapest first: Cetal at 9 comes before Abimol at 12.5.
		assertEquals(List.of("Cetal 500 mg", "Abimol 500 mg"), names(similars.lvDrugs));

		// Product 7 is the only one with Ibuprofen, so it has no similar products.
		DrugDetails alone = openDetails("7");
		assertEquals("No similar products.", text(alone.findViewById(R.id.txtSimilar)));
	}

	@Test
	public void aCategoryOpensItsProductsAndAnIngredientItsDetails() {
		DrugDetails details = openDetails("2");
		details.mSubscribedToFullFeatures = true;

		click(details, R.id.txtCategoryLabel);
		// Tapping the label makes the category rows visible.
		assertEquals(View.VISIBLE, details.lvCategories.getVisibility());
		// Child 0 is Headache, category 3, holding products 1, 2, 6 and 7, listed by name.
		details.lvCategories.getChildAt(0).performClick();
		DrugList category = follow(details, DrugList.class);
		assertEquals(List.of("Brufen 400 mg", "Panadol 1000 mg", "Panadol 500 mg", "Panadol Extra 500 mg"),
				names(category.lvDrugs));

		click(details, R.id.txtAILabel);
		// Children alternate name and amount (Caffeine, 65 mg, Paracetamol, 500 mg), so child 2 is
		// Paracetamol.
		details.lvAIs.getChildAt(2).performClick();
		AIDetails ingredient = follow(details, AIDetails.class);
		assertEquals("Paracetamol", ingredient.txtName.getText().toString());
	}

	@Test
	public void productListSurvivesRecreation() {
		DrugList list = search(openProductSearch(), R.id.btnSearch, "cetal");
		// A second list screen built from the same intent, whose controller can recreate it.
		ActivityController<DrugList> controller = Robolectric.buildActivity(DrugList.class, list.getIntent()).setup();

		// With the file deleted, the recreated screen cannot read the seeded rows back from it, so
		// the two names below must come through the state kept across recreation.
		app.deleteDatabase("EasyDrugs111216.sqlite");
		DrugList recreated = controller.recreate().get();
		assertEquals(List.of("Cetal 500 mg", "Cetal Syrup"), names(recreated.lvDrugs));
	}
}
