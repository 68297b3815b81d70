/*
 * Shows the About screen. onCreate sets up views, fonts and optional right-to-left text, then
 * fills the version line from the installed package's version name and last update time. The
 * buttons open a web page or the app's store listing, and failures go to the shared exception
 * handler.
 */
package welvivex.apps.easydrugs.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import welvivex.apps.easydrugs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import yogurt.apps.utils.RTLHelper;

public class About extends MasterActivity implements MasterInterface {

	TextView txtTitleAbout;
	TextView txtFB;
	TextView txtPartner;
	TextView txtAppTitlePre;
	TextView txtAppTitle;
	TextView txtSolgan;
	TextView txtVersion;
	TextView txtMarketUpdates;
	TextView txtMarketRate;
	TextView txtIcon8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_about);

			initViews();
			setFonts();
			if (onArabic())
				handleRTL();

			// Package info for this app; a flags value of 0 asks for no extra details.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// lastUpdateTime is milliseconds since the epoch; it is formatted as day/month/year
			// using the default locale.
			String dateString = new SimpleDateFormat("dd/MM/yyyy")
					.format(new Date(pInfo.lastUpdateTime));
			// Produces a line like "<version label>: <versionName> - <date>".
			txtVersion.setText(getString(R.string.version_) + ": " + pInfo.versionName
					+ " - " + dateString);

		} catch (Exception e) {
			super.handleException(e);
		}
	}

	/**
	 * Does not call super.initViews, so only the views below are looked up on this screen.
	 */
	public void initViews() {
		txtTitleAbout = (TextView) findViewById(R.id.txtTitleAbout);
		txtFB = (TextView) findViewById(R.id.txtFB);
		txtPartner = (TextView) findViewById(R.id.txtPartner);
		txtAppTitlePre = (TextView) findViewById(R.id.txtAppTitlePre);
		txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
		txtSolgan = (TextView) findViewById(R.id.txtSolgan);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtMarketUpdates = (TextView) findViewById(R.id.txtMarketUpdates);
		txtMarketRate = (TextView) findViewById(R.id.txtMarketRate);
		txtIcon8 = (TextView) findViewById(R.id.txtIcon8);
	}

	/**
	 * Also skips super.setFonts and sets each view's typeface directly.
	 */
	public void setFonts() {
		txtTitleAbout.setTypeface(typefaceRegular);
		txtFB.setTypeface(typefaceBold);
		txtPartner.setTypeface(typefaceRegular);
		txtAppTitlePre.setTypeface(typefaceRegular);
		txtAppTitle.setTypeface(typefaceRegular);
		txtSolgan.setTypeface(typefaceRegular);
		txtVersion.setTypeface(typefaceBoldEn);
		txtMarketUpdates.setTypeface(typefaceBold);
		txtMarketRate.setTypeface(typefaceBold);
		txtIcon8.setTypeface(typefaceRegularEn);
	}

	public void openFB(View v) {
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/ExamplePage"));
			startActivity(browserIntent);
		} catch (Exception e) {
			super.handleException(e);
		}
	}

	public void openMarket(View v) {
		try {

			String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
			try {
				// Tries the store app's market URI first; if no activity handles it, the catch
				// falls back to the web listing for the same package.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		} catch (Exception e) {
			// Also catches a failure of the web fallback itself.
			super.handleException(e);
		}
	}

	/**
	 * Only the title and partner texts switch to right-to-left.
	 */
	public void handleRTL() {
		RTLHelper.maketxtRTL(txtTitleAbout);
		RTLHelper.maketxtRTL(txtPartner);
	}
}
