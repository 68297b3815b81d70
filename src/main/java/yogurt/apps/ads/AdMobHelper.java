/*
 * Loads and shows Google Mobile Ads banner and interstitial ads for one Context. A banner is built
 * in loadBannerAd, and its listener puts it into the caller's RelativeLayout only after an ad
 * arrives. An interstitial must be loaded with loadInterstitialAd before showInterstitialAd can
 * display it. Both listeners update the shared adsCanShow flag, and closing an interstitial can
 * finish the hosting Activity. Every step swallows exceptions, so a failure leaves state unchanged
 * instead of reaching the caller.
 */
package yogurt.apps.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper extends MasterAdHelper{





	private Context context;

	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	private RelativeLayout bannerAdContainer;


	/**
	 * Both listeners share this flag: any successful load sets it true, error code 2 from either
	 * ad sets it false, and other codes leave it as it was.
	 */
	private boolean adsCanShow;
	private boolean closeActivityOnInterstitialClose;


	public final String BANNER_AD_UNIT_ID = "BANNER_AD_UNIT_ID_PLACEHOLDER";
	public final String INTERSTITIAL_AD_UNIT_ID = "INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER";




	public AdMobHelper(Context context)
	{

		this.context=context;

		adsCanShow=true;

	}



	public boolean AdsCanShow()
	{

		return adsCanShow;

	}


	public void loadBannerAd(RelativeLayout bannerAdContainer)
	{

		try
		{
			this.bannerAdContainer = bannerAdContainer;

			AdView adView = new AdView(context);

			adView.setAdSize(AdSize.SMART_BANNER);

			adView.setAdUnitId(BANNER_AD_UNIT_ID);

			// Initiate a generic request to load it with an ad
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

			// Each request marks the emulator and the DEVICE_ID_TEST inherited from MasterAdHelper
			// as test devices.
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(DEVICE_ID_TEST);

			adView.setAdListener(bannerAdListener);

			bannerAd = adView;
			// The view is not attached here; onAdLoaded adds it to the container once content
			// arrives.
			bannerAd.loadAd(adRequestBuilder.build());




		} catch (Exception ex) {}


	}

	public void loadInterstitialAd(boolean closeActivityOnInterstitialClose)
	{
		try
		{

			this.closeActivityOnInterstitialClose=closeActivityOnInterstitialClose;

			interstitialAd = new InterstitialAd(context);

			interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);


			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(DEVICE_ID_TEST);


			interstitialAd.setAdListener(interstitialAdListener);

			interstitialAd.loadAd(adRequestBuilder.build());

		} catch (Exception ex) {}
	}

	public boolean showInterstitialAd()
	{
		boolean adsShown = false;
		try
		{
			// Before loadInterstitialAd runs, interstitialAd is null; the resulting exception is
			// caught, so the method returns false.
			if (interstitialAd.isLoaded())
			{
				interstitialAd.show();
				adsShown=true;
			}
		}
		catch (Exception ex){}


		return adsShown;
	}


	AdListener bannerAdListener = new AdListener() {

		@Override
		public void onAdLoaded()
		{
			try
			{
				adsCanShow=true;

				if (bannerAd != null && bannerAdContainer!=null)
				{
					// Removing all views first means a repeated load can re-add the same AdView
					// without it already having a parent.
					bannerAdContainer.removeAllViews();
					bannerAdContainer.addView(bannerAd);
				}
			}

			catch (Exception ex) {}
		}


		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			try
			{
				switch (errorCode)
				{
				case 2 : // Network error
					adsCanShow=false;
					break;

				default:
				}
			}

			catch (Exception ex) {}
		}

	};



	AdListener interstitialAdListener = new AdListener() {

		@Override
		public void onAdLoaded()
		{
			try
			{
				adsCanShow=true;
			}

			catch (Exception ex) {}
		}


		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			try
			{
				switch (errorCode)
				{
				case 2 : // Network error
					adsCanShow=false;
					break;

				default:
				}
			}

			catch (Exception ex) {}
		}

		@Override
		public void onAdClosed()
		{
			try
			{
				// The cast needs context to be an Activity; otherwise the exception is caught and
				// nothing closes.
				if(closeActivityOnInterstitialClose)
				{
					((Activity)context).finish();
				}
			}

			catch (Exception ex) {}
		}
	};




}
