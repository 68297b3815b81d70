/*
 * Lets the user search either products or active ingredients, chosen by the extra Home sends, and
 * opens the matching list screen. onCreate finds the views and sets their fonts, calls handleRTL
 * only in Arabic, and fills the keyword box's suggestions with every name of the chosen kind from
 * DataManager. Each of the three buttons routes through openList, which sends the list type and,
 * for the two search kinds, the typed keyword. Errors in either path are logged through
 * handleException and are not rethrown.
 */
package welvivex.apps.easydrugs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.managers.DataManager;

import java.util.List;

import yogurt.apps.utils.RTLHelper;

public class SearchDrugs extends MasterActivity implements MasterInterface {

	AutoCompleteTextView txtKeyword;
	Button btnSearch, btnSmartSearch, btnRecent;

	// Products or active ingredients, as Home asked
	boolean searchDrugs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_drugs);
			// Only an exact match with the drug type selects products; a missing extra gives null,
			// so the screen searches ingredients.
			searchDrugs = Constants.INTENT_SEARCH_TYPE_DRUG.equals(getIntent().getStringExtra(Constants.INTENT_SEARCH_TYPE));
			initViews();
			setFonts();
			// handleRTL needs txtKeyword, so initViews must already have run.
			if (onArabic())
				handleRTL();

			super.setScreenTitle(getString(searchDrugs ? R.string.search_products : R.string.search_ais));

			DataManager dm = new DataManager(this);
			// Every name becomes a suggestion; with the test seed that is 7 product names or 3
			// ingredient names.
			List<String> names = searchDrugs ? dm.getAllDrugNames() : dm.getAllAINames();
			txtKeyword.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));

			// Reads Home's static flag, so it holds whatever Home, or a test, last set.
			if (!Home.mSubscribedToFullFeatures)
				loadBottomBannerAd();
		} catch (Exception ex) {
			super.handleException(ex);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		txtKeyword = (AutoCompleteTextView) findViewById(R.id.txtKeyword);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSmartSearch = (Button) findViewById(R.id.btnSmartSearch);
		btnRecent = (Button) findViewById(R.id.btnRecent);
	}

	@Override
	public void setFonts() {
		super.setFonts();
		// typefaceRegularEn is the same Economica regular face as typefaceRegular, set in
		// MasterActivity.onCreate.
		txtKeyword.setTypeface(typefaceRegularEn);
		btnSearch.setTypeface(typefaceBold);
		btnSmartSearch.setTypeface(typefaceBold);
		btnRecent.setTypeface(typefaceBold);
	}

	public void openList(View v) {
		try {
			// The target follows the same flag as the suggestions: DrugList for products, AIList
			// for ingredients.
			Intent intent = new Intent(this, searchDrugs ? DrugList.class : AIList.class);
			String keyword = txtKeyword.getText().toString();

			// A view that matches no case still starts the list screen, but with no list type and
			// no keyword.
			switch (v.getId()) {
			case R.id.btnSearch:
				intent.putExtra(Constants.INTENT_DRUG_LIST_TYPE, Constants.INTENT_DRUG_LIST_TYPE_SEARCH);
				intent.putExtra(Constants.INTENT_KEYWORD, keyword);
				break;
			case R.id.btnSmartSearch:
				intent.putExtra(Constants.INTENT_DRUG_LIST_TYPE, Constants.INTENT_DRUG_LIST_TYPE_SMART_SEARCH);
				intent.putExtra(Constants.INTENT_KEYWORD, keyword);
				break;
			case R.id.btnRecent:
				// Recent sends no keyword, so any text in the box is ignored.
				intent.putExtra(Constants.INTENT_DRUG_LIST_TYPE, Constants.INTENT_DRUG_LIST_TYPE_RECENT);
				break;
			}
			startActivity(intent);
		} catch (Exception ex) {
			super.handleException(ex);
		}
	}

	@Override
	public void handleRTL() {
		RTLHelper.maketxtRTL(txtKeyword);
	}
}
