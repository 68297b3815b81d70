/*
 * Shows the details of one drug and sells a yearly subscription that unlocks extra sections.
 * onCreate reads the drug id from the intent. It loads the drug, its company, active ingredients
 * and categories through DataManager, and builds clickable rows that open ingredient or category
 * lists. A background task then looks up similar drugs. In parallel, billing setup registers a
 * purchase receiver and queries the inventory, which sets mSubscribedToFullFeatures. That flag
 * decides whether the similar-drugs button and the section labels act or show the subscription
 * dialog instead. onDestroy unregisters the receiver and disposes the helper, and every billing
 * callback checks mHelper for null so it stops after disposal.
 */
package welvivex.apps.easydrugs.activities;

import Galtanex.IabBroadcastReceiver;
import Galtanex.IabHelper;
import Galtanex.IabResult;
import Galtanex.Inventory;
import Galtanex.Purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.entities.Category;
import welvivex.apps.easydrugs.entities.Company;
import welvivex.apps.easydrugs.entities.Drug;
import welvivex.apps.easydrugs.managers.DataManager;
import welvivex.apps.easydrugs.managers.RecentItemsManager;

import java.util.ArrayList;
import java.util.List;

import yogurt.apps.utils.RTLHelper;

/**
 * Implements the broadcast listener so receivedBroadcast can re-query purchases while this screen
 * is open; the fonts, title, exception handler, RTL check and banner ad used below come from
 * MasterActivity.
 */
public class DrugDetails extends MasterActivity implements MasterInterface,
		IabBroadcastReceiver.IabBroadcastListener {
	// Does the user have an active subscription to the infinite Drugs plan?
	boolean mSubscribedToFullFeatures = false;

	static final String TAG = "EasyDrug";

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	// Provides purchase notification while this app is running
	IabBroadcastReceiver mBroadcastReceiver;

	// SKU of the yearly subscription
	static final String easy_drug_subscription = "easy_drugs_egy_150_yearly_sub";

	// Listener that's called when we finish querying the
	// items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Reached from queryInventoryAsync, either after setup or after a purchase broadcast, so
		// it may run more than once per screen.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime?
			// If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				// On failure the flag keeps its previous value and only a toast is shown.
				Toast.makeText(DrugDetails.this, result.getMessage(),
						Toast.LENGTH_LONG).show();
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Do we have the infinite Drugs plan?
			Purchase DrugsYearly = inventory
					.getPurchase(easy_drug_subscription);
			// Set on every successful query, not only raised: if the purchase for the SKU is
			// absent, a later re-query turns the flag back to false.
			mSubscribedToFullFeatures = (DrugsYearly != null && verifyDeveloperPayload(DrugsYearly) ? true
					: false);
			Log.d(TAG,
					"User "
							+ (mSubscribedToFullFeatures ? "HAS" : "DOES NOT HAVE")
							+ " infinite Drugs subscription.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Reached through mHelper.handleActivityResult in onActivityResult once the store's
		// purchase screen returns.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// A failed or cancelled purchase leaves the flag untouched, so the user can open the
			// dialog again and retry.
			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only this SKU unlocks the features; a purchase of any other SKU is ignored.
			if (purchase.getSku().equals(easy_drug_subscription)) {
				// bought the infinite Drugs subscription
				mSubscribedToFullFeatures = true;
			}
		}
	};

	/**
	 * Call once per screen: each call replaces mHelper, and the receiver and query are only set up
	 * inside the asynchronous setup callback.
	 */
	public void StartSetupQuaryInventory() {
		// The helper uses this key from the string resources to check purchase signatures.
		String base64EncodedPublicKey = getString(R.string.LICENSE_KEY);

		// Create the helper, passing it our context and the public key
		// to verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				// If setup fails, no receiver is registered and no query runs, so the flag stays
				// false for this screen.
				if (!result.isSuccess()) {
					Toast.makeText(DrugDetails.this, result.getMessage(),
							Toast.LENGTH_LONG).show();
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// Register for broadcast messages about updated purchases,
				// after IabHelper is set up but before querying the inventory.
				mBroadcastReceiver = new IabBroadcastReceiver(DrugDetails.this);
				// Registered only after a successful setup; that is why onDestroy checks
				// mBroadcastReceiver for null before unregistering.
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				registerReceiver(mBroadcastReceiver, broadcastFilter);

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				ArrayList<String> skulKeys = new ArrayList<String>();
				skulKeys.add(easy_drug_subscription);

				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					// The helper throws when another async operation is already running; the catch
					// turns that into a toast instead of a crash.
					mHelper.queryInventoryAsync(false, skulKeys,
							mGotInventoryListener);
				} catch (Exception e) {
					Toast.makeText(
							DrugDetails.this,
							"Error querying inventory. Another async operation in progress.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Runs the cleanup after super.onDestroy. Setting mHelper to null makes any pending setup,
	 * inventory or purchase callback return early.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}

		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/** Verifies the developer payload of a purchase; currently accepts every purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	/**
	 * Re-runs the inventory query with the same listener, so the flag follows subscription changes
	 * that arrive while the activity is alive.
	 */
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has
		// changed
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			Toast.makeText(DrugDetails.this,
					"Error querying inventory. Another async operation in progress.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// Once the helper has been disposed, results are dropped, including results that are not
		// billing results.
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.i(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Builds a cancelable dialog with English text, switched to Arabic text when onArabic is true.
	 * Its one positive button starts the subscription purchase flow; dismissing the dialog does
	 * nothing.
	 */
	public void SubscriptionAlert() {
		String Message = "Subscribe NOW to get the FULL FEATURES of the application for 12 months.";
		String SubscriptionButtonText = "subscribe";
		if (onArabic()) {
			Message = "اشترك الان للحصول على المميزات الكامله للتطبيق لمدة 12 شهر";
			SubscriptionButtonText = "اشترك";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Message)
				.setCancelable(true)
				.setPositiveButton(SubscriptionButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								String payload = "buyer@mail.example";

								try {
									List<String> additionalSkuList = new ArrayList<String>();					
									additionalSkuList.add(easy_drug_subscription);
									// The outcome comes back through onActivityResult with
									// RC_REQUEST and ends in mPurchaseFinishedListener.
									mHelper.launchSubscriptionPurchaseFlow(DrugDetails.this,
											easy_drug_subscription, RC_REQUEST,
											mPurchaseFinishedListener,payload);
								} catch (Exception e) {
									Toast.makeText(
											DrugDetails.this,
											"Error launching purchase flow. Another async operation in progress.",
											Toast.LENGTH_LONG).show();

								}
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * These views are bound in initViews and must be set before setFonts, handleRTL and
	 * populateDrugDetails use them.
	 */
	TextView txtCompany;
	TextView txtName;
	TextView txtForm;
	TextView txtPrice;
	TextView txtLE;
	TextView txtAILabel;
	TextView txtCategoryLabel;
	LinearLayout lvAIs;
	RelativeLayout rlDetailsHeader;
	LinearLayout lvCategories;
	/**
	 * Written on the background thread by the similars task and read in onPostExecute and
	 * openSimilarDrugs; an empty string means no similar drugs.
	 */
	String similarsId;
	/**
	 * Copies of the initDrugSimilars arguments, kept in fields so the anonymous task can read them
	 * in doInBackground.
	 */
	String medId;
	String formId;
	List<AI> ais;

	public void initViews() {
		super.initViews();
		txtCompany = (TextView) findViewById(R.id.txtCompany);
		txtName = (TextView) findViewById(R.id.txtName);
		txtForm = (TextView) findViewById(R.id.txtForm);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtLE = (TextView) findViewById(R.id.txtLE);
		txtAILabel = (TextView) findViewById(R.id.txtAILabel);
		txtCategoryLabel = (TextView) findViewById(R.id.txtCategoryLabel);
		lvAIs = (LinearLayout) findViewById(R.id.llAIs);
		rlDetailsHeader = (RelativeLayout) findViewById(R.id.rlDetailsHeader);
		lvCategories = (LinearLayout) findViewById(R.id.llCategories);
	}

	/**
	 * Drug data gets the English bold face, while the section labels and txtLE get the general
	 * bold face.
	 */
	public void setFonts() {
		super.setFonts();
		txtCompany.setTypeface(typefaceBoldEn);
		txtName.setTypeface(typefaceBoldEn);
		txtForm.setTypeface(typefaceBoldEn);
		txtPrice.setTypeface(typefaceBoldEn);
		txtLE.setTypeface(typefaceBold);
		txtAILabel.setTypeface(typefaceBold);
		txtCategoryLabel.setTypeface(typefaceBold);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception in these steps goes to handleException, and the remaining steps are
		// skipped.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_drug_details);
			// Billing starts before the views are bound; its callbacks touch only the flag and
			// toasts, so the order is harmless.
			StartSetupQuaryInventory();
			initViews();

			setFonts();
			if (onArabic())
				handleRTL();
			super.setScreenTitle(getString(R.string.details));
			populateDrugDetails();
			// Uses Home's flag rather than this activity's, which is still false here because the
			// inventory query is asynchronous.
			if (!Home.mSubscribedToFullFeatures)
				loadBottomBannerAd();
		} catch (Exception ex) {
			super.handleException(ex);
		}
	}

	/**
	 * Each section is null-checked on its own, so a missing drug still lets the company,
	 * ingredients and categories appear.
	 */
	private void populateDrugDetails() {
		DataManager dm = new DataManager(this);
		// Expects the id under the extras key INTENT_DRUG_ID; the same id is used for every
		// DataManager lookup below.
		String mDrugId = getIntent().getExtras().getString("INTENT_DRUG_ID");
		Drug drug = dm.getDrug(mDrugId);
		if (drug != null) {
			txtName.setText(drug.getName());
			txtForm.setText(drug.getFormName());
			txtPrice.setText(drug.getPrice());
		}
		Company company = dm.getDrugCompany(mDrugId);
		if (company != null)
			txtCompany.setText(company.getName());
		List<AI> aIs = dm.getDrugActiveIngredients(mDrugId);
		if (aIs != null) {
			// Each ingredient adds two children: a clickable name row and a concentration line.
			// For example, 2 ingredients give lvAIs 4 views.
			for (int i = 0; i < aIs.size(); i++) {
				TextView itemTV = new TextView(this);
				// The ingredient id is stored as the view tag and read back by
				// onlvAIsListItemClickListener.
				itemTV.setTag(aIs.get(i).getId());
				itemTV.setText(aIs.get(i).getName());
				itemTV.setOnClickListener(onlvAIsListItemClickListener);
				itemTV.setTextColor(getResources().getColor(R.color.appRed));
				itemTV.setTextSize(25);
				itemTV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.custom_details_button_bg));
				itemTV.setTypeface(typefaceRegularEn);
				itemTV.setPadding(10, 5, 10, 5);

				LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp2.setMargins(10, 0, 10, 0);
				itemTV.setLayoutParams(lp2);

				lvAIs.addView(itemTV);
				TextView concentTV = new TextView(this);
				// Concentration and unit are joined with one space, for example a concentration of
				// 500 with unit mg shows "500 mg".
				concentTV.setText(aIs.get(i).getConcentration() + " "
						+ aIs.get(i).getUnit());
				concentTV.setTextColor(getResources().getColor(
						R.color.appGray));
				concentTV.setTextSize(15);
				concentTV.setTypeface(typefaceBoldEn);
				concentTV.setPadding(10, 0, 10, 0);
				LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// The 20 bottom margin separates one ingredient pair from the next.
				lp3.setMargins(10, 0, 10, 20);
				concentTV.setLayoutParams(lp3);
				lvAIs.addView(concentTV);
			}
		}

		List<Category> categories = dm.getDrugCategories(mDrugId);
		if (categories != null) {
			for (int i = 0; i < categories.size(); i++) {
				TextView itemTV = new TextView(this);
				// The tag carries the category id, which onlvCategoriesListItemClickListener sends
				// as the CATEGORY extra.
				itemTV.setTag(categories.get(i).getId());
				itemTV.setText(categories.get(i).getName());
				itemTV.setOnClickListener(onlvCategoriesListItemClickListener);
				itemTV.setTextColor(getResources().getColor(R.color.appBlue));
				itemTV.setTextSize(25);
				itemTV.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.custom_home_button_bg));
				itemTV.setTypeface(typefaceRegularEn);
				itemTV.setPadding(10, 5, 10, 5);

				LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp2.setMargins(10, 5, 10, 5);
				itemTV.setLayoutParams(lp2);

				lvCategories.addView(itemTV);
			}
		}
		// Records the id as recent even when the drug lookup returned null.
		RecentItemsManager.updateRecent(mDrugId, "RECENT_DRUGS", this);
		// The similar-drugs search runs only for a found drug, using its id, form id and the
		// ingredient list loaded above.
		if (drug != null)
			initDrugSimilars(String.valueOf(drug.getId()), drug.getFormId(), aIs);
	}
	

	
	private void initDrugSimilars(String lMedId, String lFormId, List<AI> lAIs) { 
			// store the inputs for the background task
			medId = lMedId;			
			formId = lFormId;
			ais = lAIs;
			AsyncTask<Void, Void, Void> similarsTask = new AsyncTask<Void, Void, Void>() {
				RelativeLayout rlBtnSimilar;
				TextView txtSimilar;
				@Override
				protected void onPreExecute() {					
					// Runs on the UI thread before the query, so the views are found and styled
					// before the background work starts.
					rlBtnSimilar = (RelativeLayout) findViewById(R.id.rlBtnSimilar);
					txtSimilar = (TextView) findViewById(R.id.txtSimilar);
					txtSimilar.setTypeface(typefaceRegular);
				};

				@Override
				protected Void doInBackground(Void... params) {
					DataManager dataManager = new DataManager(DrugDetails.this);					
					// The database lookup runs off the UI thread; only the result string is handed
					// to onPostExecute through the field.
					similarsId = dataManager.getDrugSimilars(medId, formId, ais);
					return null;
				};

				@Override
				protected void onPostExecute(Void result) {
					// With no similar drugs, the button gets the no-similar text and no click
					// listener. Otherwise it gets the listener and the pro-feature background.
					if (similarsId.length() == 0) {
						txtSimilar.setText(getString(R.string.no_similar_drugs_));	
					} else {		
					txtSimilar.setText(getString(R.string.similar_drugs));

					rlBtnSimilar.setOnClickListener(openSimilarDrugs);
					rlBtnSimilar.setBackgroundResource(R.drawable.custom_pro_feature_bg);
					}
				}
			};
			similarsTask.execute();

	}

	/**
	 * Opens AIDetails with the tapped ingredient's tag as INTENT_AI_ID; failures go to
	 * handleException.
	 */
	OnClickListener onlvAIsListItemClickListener = new OnClickListener() {
		public void onClick(View v) {
			try {

				Intent intent = new Intent(DrugDetails.this, AIDetails.class);
				intent.putExtra("DRUG_LIST_TYPE", "DRUG_LIST_TYPE_AI");
				intent.putExtra("INTENT_AI_ID", String.valueOf(v.getTag()));
				startActivity(intent);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	OnClickListener onlvCategoriesListItemClickListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				// Opens DrugList in category mode for the tapped category row.
				Intent intent = new Intent(DrugDetails.this, DrugList.class);
				intent.putExtra("DRUG_LIST_TYPE", "DRUG_LIST_TYPE_CATEGORY");
				intent.putExtra("CATEGORY", String.valueOf(v.getTag()));
				startActivity(intent);
			} catch (Exception ex) {
				handleException(ex);
			}

		}
	};
	
	/**
	 * Only attached when similars were found. Unsubscribed users get the subscription dialog;
	 * subscribers get DrugList in similar mode with the id string passed unchanged.
	 */
	OnClickListener openSimilarDrugs = new OnClickListener() {
		public void onClick(View v) {
			try {
				if (!mSubscribedToFullFeatures)
					SubscriptionAlert();
				else {
					Intent inSimilars = new Intent(DrugDetails.this, DrugList.class);
								inSimilars.putExtra("DRUG_LIST_TYPE", "INTENT_DRUG_LIST_TYPE_SIMILAR");
								inSimilars.putExtra("SIMILAR_DRUG_IDS", similarsId);
					
					startActivity(inSimilars);
				}
			} catch (Exception ex) {
				handleException(ex);
			}

		}
	};

	/**
	 * Takes a clicked label view. While unsubscribed, targetList stays null and only the dialog
	 * appears. Subscribed clicks toggle the matching list: VISIBLE becomes GONE, and any other
	 * state, including INVISIBLE, becomes VISIBLE.
	 */
	public void expandCollapse(View v) {
		TextView view = (TextView) v;
		LinearLayout targetList = null;

		switch (view.getId()) {
		case R.id.txtAILabel:
			if (!mSubscribedToFullFeatures)
				SubscriptionAlert();
			else
				targetList = lvAIs;
			break;
		case R.id.txtCategoryLabel:
			if (!mSubscribedToFullFeatures)
				SubscriptionAlert();
			else
				targetList = lvCategories;			
			break;
		}
		if (targetList != null) {
			if (targetList.getVisibility() == View.VISIBLE)
				targetList.setVisibility(View.GONE);
			else
				targetList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the two section labels are switched to right-to-left; the built rows keep their default
	 * direction.
	 */
	@Override
	public void handleRTL() {
		RTLHelper.maketxtRTL(txtCategoryLabel);
		RTLHelper.maketxtRTL(txtAILabel);
	}

}
