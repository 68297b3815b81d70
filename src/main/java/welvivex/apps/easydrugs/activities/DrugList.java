/*
 * Shows a list of drugs whose source is picked by the "DRUG_LIST_TYPE" intent extra and taps
 * through to a drug's details. Most list types are read at once from DataManager inside getResult,
 * while smart search runs GetDrugsWithSimilarNameAsync, which scores every drug against the
 * keyword and keeps the ten closest. Both paths leave the list in the shared result field and bind
 * it the same way. onSaveInstanceState stores that field so a recreated screen can rebind it
 * without querying again.
 */
package welvivex.apps.easydrugs.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.adapters.DrugAdapter;
import welvivex.apps.easydrugs.entities.Drug;
import welvivex.apps.easydrugs.managers.DataManager;
import welvivex.apps.easydrugs.managers.SmartSearchHelper;

import java.util.ArrayList;
import java.util.List;

import yogurt.apps.utils.RTLHelper;

public class DrugList extends MasterActivity implements MasterInterface {

	ListView lvDrugs;
	/**
	 * Written by getResult and by the search task's onPostExecute, and read by
	 * onSaveInstanceState; null means nothing was loaded or the query failed.
	 */
	List<Drug> result= null;
	TextView txtScreenSummary;
	/**
	 * Held at activity level because the search task replaces it at each phase; onDestroy then
	 * dismisses whichever dialog is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set only in the smart search branch, so onDestroy cancels nothing for other list types.
	 */
	GetDrugsWithSimilarNameAsync runner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_drug_list);
			initViews();
			setFonts();
			if (onArabic())
				handleRTL();

			super.setScreenTitle(getString(R.string.products));
			
			// A restored bundle reuses the saved list; if result was null at save time the key is
			// absent and the list is queried again.
			if (savedInstanceState == null)
				getResult();
			else {
				if(savedInstanceState.containsKey("STATE_RESULT"))
				{
					result = savedInstanceState.getParcelableArrayList("STATE_RESULT");
					bindResult();
				}
				else
					getResult();
			}

			// The static flag is set by Home's inventory query, so it stays false until that query
			// reports a verified subscription.
			if(!Home.mSubscribedToFullFeatures)
				loadBottomBannerAd(); 

		} catch (Exception ex) {
			super.handleException(ex);
		}

	}



	// A search still running belongs to this screen alone: a recreated screen starts its own.
	@Override
	protected void onDestroy() {
		if (runner != null)
			runner.cancel(true);
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	// called when activity is to be destroyed
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
        if (result != null) 
            savedInstanceState.putParcelableArrayList("STATE_RESULT", (ArrayList) result);
	}

	
	@Override
	 public void initViews() {
		super.initViews();

		  lvDrugs = (ListView) findViewById(R.id.lvDrugs);

		   if(lvDrugs!=null)
			   lvDrugs.setOnItemClickListener(onlvDrugsListItemClickListener);
		   

		   txtScreenSummary = (TextView) findViewById(R.id.txtScreenSummary);

	 }
	
	@Override
	 public void setFonts()
	 {
		super.setFonts();
		txtScreenSummary.setTypeface(typefaceRegular);
	 }


	/**
	 * Each keyed branch queries only when its extra is non-blank; otherwise, or when the query
	 * throws, result stays null and the no-results message is shown.
	 */
	private void getResult() {

		DataManager dm = new DataManager(this);
		String listType = getIntent().getExtras().getString("DRUG_LIST_TYPE");

		if (listType.equals("DRUG_LIST_TYPE_COMPANY")) {

			String companyId = getIntent().getExtras().getString("COMPANY");

			if (companyId != null && companyId.trim().length() > 0) {
				try {
					// Read from the database

					result = dm.getDrugsByCompany(companyId);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}

		} else if (listType.equals("DRUG_LIST_TYPE_AI")) {

			String aiId = getIntent().getExtras().getString("INTENT_AI_ID");

			if (aiId != null && aiId.trim().length() > 0) {
				try {
					// Read from the database

					result = dm.getDrugsByAI(aiId);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}
		} else if (listType.equals("DRUG_LIST_TYPE_CATEGORY")) {

			String categoryId = getIntent().getExtras().getString("CATEGORY");

			if (categoryId != null && categoryId.trim().length() > 0) {
				try {
					// Read from the database

					result = dm.getDrugsByCategory(categoryId);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}
		} 
				
		else if (listType.equals("DRUG_LIST_TYPE_SEARCH")) {

			String keyword = getIntent().getExtras().getString("KEYWORD");

			if (keyword != null && keyword.trim().length() > 0) {
				try {
					// Read from the database

					result = dm.searchDrugs(keyword);
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}
		}
				
		else if (listType.equals("INTENT_DRUG_LIST_TYPE_SMART_SEARCH")) {
				
					String keyword = getIntent().getExtras().getString("KEYWORD");
				
					if (keyword != null && keyword.trim().length() > 0) {
						try {
							// Read from the database
							runner = new GetDrugsWithSimilarNameAsync();
							runner.execute(keyword);
							// Returning here skips the binding below, because the result is not
							// ready yet; onPostExecute binds it instead.
							return;
						} catch (Exception ex) {
							System.out.println(ex.getMessage());
						}
					}
				}
		
		else if (listType.equals("INTENT_DRUG_LIST_TYPE_RECENT")) {
			
						try {
							// Read from the database	
							result = dm.getRecentDrugs();		
						} catch (Exception ex) {
							System.out.println(ex.getMessage());
						}
				}
		else if (listType.equals("INTENT_DRUG_LIST_TYPE_SIMILAR")) {
			String similarsIds = getIntent().getExtras().getString("SIMILAR_DRUG_IDS");
							try {
								// Read from the database
								result = dm.getDrugsWithIds(similarsIds);		
							} catch (Exception ex) {
								System.out.println(ex.getMessage());
							}
					}

		// An empty list still gets an adapter, so the list is cleared, and the summary also shows
		// the no-results text.
		if (result != null) {
			DrugAdapter adapter = new DrugAdapter(this, result);
			lvDrugs.setAdapter(adapter);
			if(result.size()==0)
				informNoResult();
		}
		else
			informNoResult();
		
	}
	
	public void bindResult()
	{
		if (result != null) {
			DrugAdapter adapter = new DrugAdapter(this, result);
			lvDrugs.setAdapter(adapter);
			if(result.size()==0)
				informNoResult();
		}
		else
			informNoResult();
	}
	
	public void informNoResult() {
		txtScreenSummary.setText(getString(R.string.no_results_to_display));
	}
	
	/**
	 * Reports its phase through the first progress value: 0 after loading, 1 with the current
	 * index while scoring, 2 before ranking.
	 */
	public class GetDrugsWithSimilarNameAsync extends AsyncTask<String, Integer, List<Drug>> {

		List<Drug> allDrugs;
		String cleanDrugName;
		int i;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(DrugList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.getting_all_available_items_));
			progressDialog.show();
		}

		@Override
		protected List<Drug> doInBackground(String... params) {
			List<Drug> results=null;
			try {
				
				DataManager dm = new DataManager(DrugList.this);
				allDrugs = dm.getAllDrugs();
				// Must come after allDrugs is assigned, because phase 0 sizes the bar with
				// allDrugs.size().
				publishProgress(0, 0);
				
				// Start the search
				SmartSearchHelper sr = new SmartSearchHelper();
				for (i = 0 ; i<allDrugs.size();i++)
				{
					cleanDrugName = sr.cleanDrugName(allDrugs.get(i).getName());
					// The score is stored on each Drug so getMostSimilarDrugs can rank the whole
					// list afterwards.
					allDrugs.get(i).setSimilarity(sr.fuzzyCompareStrings(params[0],cleanDrugName));
					// With 500 drugs this sends indexes 0 to 499, moving the bar up to one step
					// short of its max.
					publishProgress(1, i);
				}
				
				publishProgress(2, 0);	
				
				results = sr.getMostSimilarDrugs(10, allDrugs);
			
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Stays null if any step threw, and bindResult then shows the no-results message.
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			// Each phase dismisses the old dialog and builds a new one, since the horizontal style
			// is set before show is called.
			if (progress[0] == 0)
			{
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(DrugList.this);
				progressDialog.setCancelable(false);			
				// A null format hides the count text, so the bar shows only its percentage.
				progressDialog.setProgressNumberFormat(null);
				progressDialog.setMessage(getString(R.string.checking_similarities_));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(allDrugs.size());	
				progressDialog.show();
			}
			else if (progress[0] == 1)
			{
				progressDialog.setProgress(progress[1]);
			}
			else if (progress[0] == 2)
			{
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(DrugList.this);
				progressDialog.setCancelable(false);	
				progressDialog.setMessage(getString(R.string.choosing_most_similar_items_));
				progressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(List<Drug> result) {
			progressDialog.dismiss();
			// The parameter shadows the field, so the outer field is named explicitly; this lets
			// onSaveInstanceState save the search result.
			DrugList.this.result = result;
			
			bindResult();

		}

	}
	
	
	AdapterView.OnItemClickListener onlvDrugsListItemClickListener  = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listview, View v, int position, long id) {

			try{
				
				Intent intent = new Intent(DrugList.this, DrugDetails.class);
				// The drug id is sent as a String under "INTENT_DRUG_ID" for DrugDetails to read.
				intent.putExtra("INTENT_DRUG_ID",String.valueOf(((Drug) listview.getItemAtPosition(position)).getId()));
				startActivity(intent);
	
			}
			catch(Exception ex)
			{
				handleException(ex);
			}

		}
	};
	
	@Override
	public void handleRTL(){

		RTLHelper.maketxtRTL(txtScreenSummary);

	}
	
	

}
