/*
 * Lists active ingredients in a mode chosen by intent extras: all items with an alphabet side
 * index, recent items, a keyword search, or a fuzzy smart search. getResult picks the mode and
 * fills result, and bindResult then groups the items under letter section headers and attaches the
 * adapter. Smart search instead runs GetAIsWithSimilarNameAsync, which scores every item against
 * the keyword, steps through three progress dialogs and calls bindResult from onPostExecute. The
 * result and runner fields are shared by these paths, and onDestroy stops the runner and dismisses
 * its dialog. Tapping a row opens AIDetails; tapping an index letter scrolls the list.
 */
package welvivex.apps.easydrugs.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.adapters.IndexedAIAdapter;
import welvivex.apps.easydrugs.adapters.ListViewAlphabeticalIndexer;
import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.managers.DataManager;
import welvivex.apps.easydrugs.managers.SmartSearchHelper;

import java.util.List;
import java.util.Locale;

import yogurt.apps.utils.RTLHelper;

public class AIList extends MasterActivity implements MasterInterface {

	private ProgressDialog progressDialog;

	ListView lvAIs;
	TextView txtScreenSummary;
	LinearLayout llSideIndexer;

	// fields
	boolean allAIs = true;
	/**
	 * Items to show; null when no mode filled it or the smart search failed.
	 */
	List<AI> result;
	/**
	 * Kept so onDestroy can cancel a smart search that is still running.
	 */
	GetAIsWithSimilarNameAsync runner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ai_list);
			initViews();
			setFonts();
			if (onArabic())
				handleRTL();

			// Set screeen title
			super.setScreenTitle(getString(R.string.ais));

			// Get result from intent and bind it to listview
			getResult();

			if (!Home.mSubscribedToFullFeatures) {
				loadBottomBannerAd();
			}
		} catch (Exception e) {
			super.handleException(e);
		}
	}

	// A search still running belongs to this screen alone: a recreated screen starts its own.
	@Override
	protected void onDestroy() {
		if (runner != null)
			runner.cancel(true);
		// Dismissing here keeps a dialog window from outliving the destroyed screen.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	public void initViews() {
		super.initViews();
		lvAIs = (ListView) findViewById(R.id.lvAIs);

		if (lvAIs != null) {
			lvAIs.setOnItemClickListener(onlvAIsListItemClickListener);
		}

		txtScreenSummary = (TextView) findViewById(R.id.txtScreenSummary);
		llSideIndexer = (LinearLayout) findViewById(R.id.llSideIndexer);
	}

	@Override
	public void setFonts() {
		super.setFonts();
		txtScreenSummary.setTypeface(typefaceRegular);
	}

	private void getResult() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		DataManager dataManager = new DataManager(this);
		if (bundle != null) {
			// When extras are present, DRUG_LIST_TYPE must be set: a missing value makes equals
			// throw on null, and onCreate's handler takes the exception.
			String listType = getIntent().getExtras().getString("DRUG_LIST_TYPE");
			if (listType.equals("INTENT_DRUG_LIST_TYPE_RECENT"))
			{
				allAIs = false;
				result = dataManager.getRecentAIs();
			} else if (bundle.containsKey("KEYWORD")) {
				allAIs = false;
				String keyword = getIntent().getExtras().getString("KEYWORD");
				// A smart search fills result asynchronously, so this branch returns before
				// bindResult; a blank keyword also returns, leaving the list empty and no summary
				// message.
				if (listType.equals("INTENT_DRUG_LIST_TYPE_SMART_SEARCH")) {
					if (keyword != null && keyword.trim().length() > 0) {

						try {
							// Search for AIs with similar names
							runner = new GetAIsWithSimilarNameAsync();
							runner.execute(keyword);
						} catch (Exception ex) {
							System.out.println(ex.getMessage());
						}

					}
					return;
				} else {
					result = dataManager.searchAIs(keyword);
				}
			}
		} else {
			// Get all drugs
			result = dataManager.getAllAIs();
		}
		// Reached in every mode except smart search; an unrecognised list type without KEYWORD
		// arrives here with result still null.
		bindResult();
	}

	private void bindResult() {

		// A failed smart search leaves no result to bind.
		if (result == null) {
			informNoResult();
			return;
		}

		ListViewAlphabeticalIndexer sideIndexer = new ListViewAlphabeticalIndexer();
		IndexedAIAdapter adapter = new IndexedAIAdapter(this, sideIndexer);

		// The first item always opens a section, and later items open one only when the first
		// letter changes to a letter from a to z. For example, Aspirin, Atenolol, 4-Aminopyridine,
		// Bisoprolol get headers before Aspirin and Bisoprolol only, and the digit-led name joins
		// the A section.
		for (int i = 0; i < result.size(); i++) {

			AI currentItem = result.get(i);

			// for first item
			if (i == 0) {
				adapter.addSectionHeaderItem(currentItem);
				adapter.addItem(currentItem);
			} else {
				// for other items
				AI previousItem = result.get(i - 1);
				// Lowercasing with Locale.ENGLISH keeps letter comparison independent of the
				// device locale; an empty name would make charAt throw.
				char currentLetter = currentItem.getName().toLowerCase(Locale.ENGLISH)
						.charAt(0);
				char previousLetter = previousItem.getName().toLowerCase(Locale.ENGLISH)
						.charAt(0);

				if (currentLetter == previousLetter) {
					adapter.addItem(currentItem);
				} else if (currentLetter != previousLetter) {
					if (currentLetter >= 'a' && currentLetter <= 'z') {
						adapter.addSectionHeaderItem(currentItem);
						adapter.addItem(currentItem);
					} else {
						adapter.addItem(currentItem);
					}
				}
			}
		}

		lvAIs.setAdapter(adapter);

		if (allAIs) {
			// sideIndexer was handed to the adapter before the loop; buildSideIndex reads its
			// entries only once every item has been added.
			buildSideIndex(sideIndexer);
		} else {
			// Without a side index, the list fills the width directly below the title separator
			// with no margins.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			lp.addRule(RelativeLayout.BELOW, R.id.txtTitleSeparator);
			lvAIs.setLayoutParams(lp);
		}

		// An empty but non-null result still gets an empty adapter before the message is shown.
		if (result.size() == 0) {
			informNoResult();
		}
	}

	public void informNoResult() {
		txtScreenSummary.setText(getString(R.string.no_results_to_display));
	}

	/**
	 * Adds one tappable letter per index entry, in index order; each view's tag holds the list
	 * position to jump to, which onIndexItemClickListener parses back.
	 */
	private void buildSideIndex(ListViewAlphabeticalIndexer sideIndexer) {

		for (int i = 0; i < sideIndexer.getSize(); i++) {

			// Index layout
			TextView txtCurrentIndex;
			txtCurrentIndex = new TextView(this);
			// Ids count up from 2345, one per entry; for example, the third letter gets 2347.
			txtCurrentIndex.setId(2345 + i);

			txtCurrentIndex
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			txtCurrentIndex.setText(sideIndexer.getIndexString(i));
			txtCurrentIndex.setTag(sideIndexer.getIndexPointingPosition(i));
			txtCurrentIndex.setTextSize(25);
			txtCurrentIndex.setTypeface(typefaceBoldEn);
			txtCurrentIndex.setTextColor(getResources().getColor(R.color.appWhite));
			txtCurrentIndex.setGravity(Gravity.CENTER);
			txtCurrentIndex.setPadding(0, 5, 0, 5);
			txtCurrentIndex.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_index_button_bg));

			txtCurrentIndex.setOnClickListener(onIndexItemClickListener);
			llSideIndexer.addView(txtCurrentIndex);
		}
	}

	// Search for AIs with similar names (background)
	public class GetAIsWithSimilarNameAsync extends
			AsyncTask<String, Integer, List<AI>> {

		/**
		 * The task's own list of every item, read by onProgressUpdate to size the progress bar; it
		 * shadows the activity's boolean allAIs.
		 */
		List<AI> allAIs;
		int i;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Display progress dialog
			progressDialog = new ProgressDialog(AIList.this);
			// Not cancelable, so the dialog stays until the task replaces or dismisses it.
			progressDialog.setCancelable(false);
			progressDialog
					.setMessage(getString(R.string.getting_all_available_items_));
			progressDialog.show();
		}

		@Override
		protected List<AI> doInBackground(String... params) {

			List<AI> mostSimilarAIs;

			try {
				// Get all AIs
				DataManager dataManager = new DataManager(AIList.this);
				allAIs = dataManager.getAllAIs();

				// Progress codes: a first value of 0 switches to a horizontal bar sized to the
				// item count, 1 moves the bar to the second value, and 2 switches to the final
				// selection dialog.
				publishProgress(0, 0);
				// Check similarity with each AI
				SmartSearchHelper smartSearchHelper = new SmartSearchHelper();

				// Each item's similarity to the keyword is stored on the item itself, and the
				// selection below reads those scores.
				for (i = 0; i < allAIs.size(); i++) {
					allAIs.get(i).setSimilarity(
							smartSearchHelper.fuzzyCompareStrings(params[0], allAIs
									.get(i).getName()));
					publishProgress(1, i);
				}

				// Choose most similar AIs
				publishProgress(2, 0);
				// Asks for the 10 most similar items from the scored list.
				mostSimilarAIs = smartSearchHelper.getMostSimilarAIs(10, allAIs);

			} catch (Exception ex) {
				ex.printStackTrace();
				// On failure the result becomes null, which bindResult reports as no result.
				mostSimilarAIs = null;
			}
			return mostSimilarAIs;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			if (progress[0] == 0) {
				// Update progress dialog
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(AIList.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.checking_similarities_));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// allAIs is filled before publishProgress(0, 0), so the max is the full item
				// count; for example, 500 items give a bar to 500, whose last update sets 499.
				progressDialog.setMax(allAIs.size());
				progressDialog.show();
			} else if (progress[0] == 1) {
				progressDialog.setProgress(progress[1]);
			} else if (progress[0] == 2) {
				// Update progress dialog
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(AIList.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage(getString(R.string.choosing_most_similar_items_));
				progressDialog.show();
			}
		}

		protected void onPostExecute(List<AI> result) {
			// Dismiss progress dialog
			progressDialog.dismiss();
			// Stored on the activity field because bindResult reads result rather than taking a
			// parameter.
			AIList.this.result = result;
			bindResult();
		}
	}

	AdapterView.OnItemClickListener onlvAIsListItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Intent intent = new Intent(AIList.this, AIDetails.class);
				intent.putExtra("DRUG_LIST_TYPE", "DRUG_LIST_TYPE_AI");
				// The row id from the adapter becomes the item id that AIDetails reads back from
				// INTENT_AI_ID.
				intent.putExtra("INTENT_AI_ID", String.valueOf(id));
				startActivity(intent);

			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}
	};

	View.OnClickListener onIndexItemClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				// The tag set in buildSideIndex holds the list position; it is stored as an
				// object, so it is parsed back from its text.
				lvAIs.setSelection(Integer.parseInt(v.getTag().toString()));
			} catch (Exception e) {
				handleException(e);
			}
		}
	};

	/**
	 * On this screen only the summary text switches to right-to-left.
	 */
	public void handleRTL() {
		RTLHelper.maketxtRTL(txtScreenSummary);
	}
}
