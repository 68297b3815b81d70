/*
 * Shows one active ingredient's details. onCreate sets up views, fonts and optional right-to-left
 * layout, then reads the "INTENT_AI_ID" extra to show the item's name and record it as recent.
 * Tapping the medicine list opens DrugList with the same id. Tapping a reference row starts a
 * background task that looks up a Medscape or drugs.com link for the lowercased name, then opens
 * the link in a browser or shows the error message. The progress dialog is created in
 * onCreateDialog under progress_bar_type, the id that showDialog and dismissDialog also use.
 */
package welvivex.apps.easydrugs.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import welvivex.apps.easydrugs.R;
import welvivex.apps.easydrugs.entities.AI;
import welvivex.apps.easydrugs.managers.DataManager;
import welvivex.apps.easydrugs.managers.OnlineReferenceReturnData;
import welvivex.apps.easydrugs.managers.OnlineReferencesManager;
import welvivex.apps.easydrugs.managers.RecentItemsManager;

import yogurt.apps.utils.RTLHelper;

public class AIDetails extends MasterActivity implements MasterInterface {

	ImageView imgTitleExternalLinks;
	TextView txtName;
	TextView txtMedscape;
	TextView txtTitleExternalLinks;
	TextView txtMedicineListLink;
	TextView txtDrugsdotcom;
	/**
	 * Dialog id shared by showDialog, dismissDialog and onCreateDialog; onCreateDialog returns no
	 * dialog for any other id.
	 */
	public final static int progress_bar_type = 12;
	private ProgressDialog prgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ai_details);
			initViews();
			setFonts();
			if (onArabic())
				handleRTL();

			// Set screen title
			super.setScreenTitle(getString(R.string.details));

			// Runs after initViews so txtName exists; the name it sets is what openAIReference
			// later sends as the lookup key.
			populateAIDetails();

			// The banner ad loads only while the full-features subscription flag is off.
			if (!Home.mSubscribedToFullFeatures) {
				loadBottomBannerAd();
			}
		} catch (Exception e) {
			super.handleException(e);
		}
	}

	public void initViews() {
		super.initViews();
		txtName = (TextView) findViewById(R.id.txtName);
		txtMedicineListLink = (TextView) findViewById(R.id.txtMedicineListLink);
		txtTitleExternalLinks = (TextView) findViewById(R.id.txtTitleExternalLinks);
		txtDrugsdotcom = (TextView) findViewById(R.id.txtDrugsdotcom);
		txtMedscape = (TextView) findViewById(R.id.txtMedscape);
		imgTitleExternalLinks = (ImageView) findViewById(R.id.imgTitleExternalLinks);
	}

	@Override
	public void setFonts() {
		super.setFonts();
		txtName.setTypeface(typefaceBoldEn);
		txtMedicineListLink.setTypeface(typefaceRegular);
		txtTitleExternalLinks.setTypeface(typefaceRegular);
		txtDrugsdotcom.setTypeface(typefaceRegularEn);
		txtMedscape.setTypeface(typefaceRegularEn);
	}

	private void populateAIDetails() {

		DataManager dataManager = new DataManager(this);
		// Assumes the intent carries extras; with none, getExtras returns null, the call throws,
		// and onCreate's handler takes the exception.
		String aiId = getIntent().getExtras().getString("INTENT_AI_ID");
		AI ai = dataManager.getAI(aiId);

		// An unknown id leaves the name as laid out, but the id is still added to the recent
		// items.
		if (ai != null) {
			txtName.setText(ai.getName());
		}

		// Add AI to recent
		RecentItemsManager.updateRecent(aiId, "RECENT_AIS", this);
	}

	public void openDrugList(View v) {

		try {

			String aiId = getIntent().getExtras().getString("INTENT_AI_ID");

			Intent intent = new Intent(AIDetails.this, DrugList.class);
			intent.putExtra("DRUG_LIST_TYPE", "DRUG_LIST_TYPE_AI");
			intent.putExtra("INTENT_AI_ID", aiId);
			startActivity(intent);

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	public void openAIReference(View v) {
		// The task takes only String arguments, so the tapped view's id is sent as text; the name
		// is lowercased before the lookup.
		new GetAIOnlineReferenceLink().execute(String.valueOf(v.getId()), txtName
				.getText().toString().toLowerCase());
	}

	class GetAIOnlineReferenceLink extends
			AsyncTask<String, Integer, OnlineReferenceReturnData> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog before the background work starts; the first showDialog
			// for this id builds it through onCreateDialog.
			showDialog(progress_bar_type);
		}

		@Override
		protected OnlineReferenceReturnData doInBackground(String... onlineReferenceID) {
			// Until a lookup answers, the result is a failure with no link.
			OnlineReferenceReturnData getLinkResult = new OnlineReferenceReturnData();
			OnlineReferencesManager onlineReferencesManager = new OnlineReferencesManager(
					getApplicationContext());
			try {
				// Ids are compared as strings because the task receives only String arguments. An
				// id matching neither row leaves the result a failure.
				if (onlineReferenceID[0].equals(String.valueOf(R.id.rlMedscape))) {
					getLinkResult = onlineReferencesManager
							.getReferenceLink(onlineReferenceID[1], "medscape");
				} else if (onlineReferenceID[0].equals(String
						.valueOf(R.id.rlDrugsdotcom))) {
					getLinkResult = onlineReferencesManager.getReferenceLink(
							onlineReferenceID[1], "drugs.com");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A failure is returned when the lookup throws or the view id matched no known reference.
			return getLinkResult;
		}

		@Override
		protected void onPostExecute(OnlineReferenceReturnData result) {
			// Dismissed before branching so the dialog closes on both success and failure.
			dismissDialog(progress_bar_type);
			if (result.Succeeded) {
				// On success the returned link goes to whatever app handles ACTION_VIEW for that
				// URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(result.referenceLink));
				startActivity(browserIntent);
			} else {
				AlertDialog.Builder messageBox = new AlertDialog.Builder(
						AIDetails.this);
				messageBox.setTitle(getString(R.string.not_available));
				// On failure the text comes from the lookup result; the OK button has no listener
				// and only closes the box.
				messageBox.setMessage(result.errorMessage);
				messageBox.setNeutralButton(getString(R.string.ok), null);
				messageBox.show();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			// Cancelable, so the user can close the dialog while the lookup keeps running in the
			// background.
			prgDialog = new ProgressDialog(this);
			prgDialog
					.setMessage(getString(R.string.obtaining_online_refrence_link_please_wait_));
			prgDialog.setIndeterminate(false);
			prgDialog.setCancelable(true);
			prgDialog.show();
			return prgDialog;
		default:
			return null;
		}
	}

	/**
	 * Right-to-left layout: the external-links icon moves to the right edge, and its title sits to
	 * the icon's left with right-to-left text.
	 */
	public void handleRTL() {
		RTLHelper.alignParentRight(imgTitleExternalLinks);
		RTLHelper.maketxtRTL(txtTitleExternalLinks);
		RTLHelper.toLeftOf(txtTitleExternalLinks, R.id.imgTitleExternalLinks);
	}
}
