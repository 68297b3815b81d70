package welvivex.apps.easydrugs.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import welvivex.apps.easydrugs.R;

import yogurt.apps.ads.AdMobHelper;

/**
 * The base of every screen: fonts, language, title, errors and ads.
 */
public class MasterActivity extends Activity {

	static final String TAG = "EasyDrug";

	Typeface typefaceRegular;
	Typeface typefaceBold;
	Typeface typefaceRegularEn;
	Typeface typefaceBoldEn;

	AdMobHelper adMobHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before any screen's setFonts, as About calls no super method.
		typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Economica-Regular-OTF.otf");
		typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Economica-Bold-OTF.otf");
		// The English fields point at the same fonts; screens pick by field, so either can be
		// changed alone.
		typefaceRegularEn = typefaceRegular;
		typefaceBoldEn = typefaceBold;
		// Made last in this method; a subclass must call super.onCreate before any ad call.
		adMobHelper = new AdMobHelper(this);
	}

	/** Every screen finds its own views; there are none shared to find here. */
	public void initViews() {
	}

	/** Every screen sets its own fonts from the typefaces above. */
	public void setFonts() {
	}

	public boolean onArabic() {
		// Compares only the language code, so every Arabic region counts.
		return getResources().getConfiguration().locale.getLanguage().equals("ar");
	}

	public void setScreenTitle(String title) {
		setTitle(title);
	}

	public void handleException(Exception ex) {
		// Only logs, and the screens go on; the tests fail on any error logged under this tag.
		Log.e(TAG, "Unexpected error", ex);
	}

	/** Looks the container up when called: Home asks for its banner from the billing answer. */
	public void loadBottomBannerAd() {
		// The cast fails if rlBannerAd in the current layout is not a RelativeLayout.
		adMobHelper.loadBannerAd((RelativeLayout) findViewById(R.id.rlBannerAd));
	}

	public boolean adsCanShow() {
		return adMobHelper.AdsCanShow();
	}

	public void alertNoInternet() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.no_internet))
				.setMessage(getString(R.string.internet_connection_needed))
				.setNeutralButton(getString(R.string.ok), null)
				.show();
	}
}
