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
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import welvivex.apps.easydrugs.R;

import java.util.ArrayList;

import yogurt.apps.utils.RTLHelper;

/**
 * Entry screen. It sets up in-app billing, sets the shared subscription flag, gates every browse
 * option except drug search behind it, and shows ads to non-subscribers.
 */
public class Home extends MasterActivity implements MasterInterface,IabBroadcastReceiver.IabBroadcastListener,DialogInterface.OnClickListener {
    
	 ImageView imgSearchDrugs,imgSearchActiveIngredients,imgByCategory,imgByCompany,imgByActiveIngredient,imgTitleSearch,imgTitleBrowse;
	 TextView txtHomeSummary,txtSearchDrugs,txtSearchActiveIngredients,txtByCategory,txtByCompany,txtByActiveIngredient;
	 TextView txtTitleSearch,txtTitleBrowse;
	 
	 
	 // Does the user have the full features subscription?
    public static boolean mSubscribedToFullFeatures = false;
 
    // The helper object
    IabHelper mHelper;
 
    // Tag for Log
    static final String TAG = "EasyDrug";
 
    //id of subscription product
    static final String easy_drug_subscription = "easy_drugs_egy_150_yearly_sub";
    // The broadcast receiver.It is used to be notified if there is an update with the purchases.
    IabBroadcastReceiver mBroadcastReceiver;
 
    // Request code of the purchase flow
    static final int RC_REQUEST = 10001;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
    	// Setup reports back through a callback, so until the inventory query finishes the
    	// subscription flag keeps its current value, which is false at process start.
    	StartSetupQuaryInventory(); // Setting up In app billing
		initViews();
		setFonts();
		
		if(onArabic())
			handleRTL();
		
		super.setScreenTitle(getString(R.string.home));
		
		} 
		catch(Exception ex)
		{
			super.handleException(ex);
		}
	}
	
	 public void StartSetupQuaryInventory(){

	        //Public key of the app.
	        String base64EncodedPublicKey = getString(R.string.LICENSE_KEY);
	        // Create the helper, passing it our context and the public key to verify signatures with
	        Log.d(TAG, "Creating IAB helper.");
	        mHelper = new IabHelper(this, base64EncodedPublicKey);
	        
	        Log.d(TAG, "Starting setup.");
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");

	                // On failure no receiver is registered, so onDestroy's null check skips
	                // unregistering.
	                if (!result.isSuccess()) {
	                    // Billing is not supported; show the reason to the user.
	                	Toast.makeText(Home.this,result.getMessage(), Toast.LENGTH_LONG).show();
	                    return;
	                }

	                // Have we been disposed of in the meantime? If so, quit.
	                if (mHelper == null)
	                    return;

	                // Dynamically register for broadcast messages about updated purchases.
	                // The receiver must be registered after IabHelper is setup,
	                // but before first call to getPurchases().
	                mBroadcastReceiver = new IabBroadcastReceiver(Home.this);
	                // Purchase changes announced on this action call receivedBroadcast, which
	                // queries the inventory again.
	                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
	                registerReceiver(mBroadcastReceiver, broadcastFilter);

	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                ArrayList<String> additionalSkuList = new ArrayList<String>();
	                additionalSkuList.add(easy_drug_subscription);

	                Log.d(TAG, "Setup successful. Querying inventory.");
	                try {
	                    mHelper.queryInventoryAsync(false,additionalSkuList , mGotInventoryListener);
	                } catch (Exception e) {
	                	// Any exception from starting the query is reported as another async
	                	// operation in progress.
	                	Toast.makeText(Home.this, "Error querying inventory. Another async operation in progress.", Toast.LENGTH_LONG).show();
	                }
	            }
	        });

	    }
	 // Listener that's called when we finish querying the items and subscriptions we own
	    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

			// Callbacks can arrive after onDestroy has nulled mHelper, so each one returns early
			// in that case.
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	            Log.d(TAG, "Query inventory finished.");

	            // Have we been disposed of in the meantime? If so, quit.
	            if (mHelper == null) return;

	            // Is it a failure?
	            if (result.isFailure()) {
	            	Toast.makeText(Home.this,result.getMessage(), Toast.LENGTH_LONG).show();
	                return;
	            }

	            Log.d(TAG, "Query inventory was successful.");
	            /*
	             * Check for items we own. Notice that for each purchase, we check
	             * the developer payload to see if it's correct! See
	             * verifyDeveloperPayload().
	             */

	            // Do we have the yearly subscription?
	            Purchase DrugsYearly = inventory.getPurchase(easy_drug_subscription);
	            // The flag is true only when a purchase exists for the subscription SKU and passes
	            // verifyDeveloperPayload. It is static so other screens such as DrugList can read
	            // it.
	            mSubscribedToFullFeatures = (DrugsYearly != null && verifyDeveloperPayload(DrugsYearly));
	            
	          //If not yet subscribed  EnableAds()
	    		if(!mSubscribedToFullFeatures)
	    		  EnableAds();
	
	            
	            Log.d(TAG, "User " + (mSubscribedToFullFeatures ? "HAS" : "DOES NOT HAVE") + " yearly Drugs subscription.");    


	        }};
	        
	        
	  	  // Listener to handle with the subscription 
	     IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

	            // if we were disposed of in the meantime, quit.
	            if (mHelper == null) return;

	            // Is it a failure?
	           if (result.isFailure()) {
	            	Toast.makeText(Home.this, result.getMessage(), Toast.LENGTH_LONG).show();
	                return;
	            }
	           //Check the developer payload
	           if (!verifyDeveloperPayload(purchase)) {
	            	Toast.makeText(Home.this, "Error purchasing. Authenticity verification failed.", Toast.LENGTH_LONG).show();
	                return;
	            }
	            Log.d(TAG, "Purchase successful.");

	            // Only the subscription SKU sets the flag. Ads already loaded in this session are
	            // not removed.
	            if (purchase.getSku().equals(easy_drug_subscription)) {
	                mSubscribedToFullFeatures = true;
	            }
	         }};
	        
	        
	    	public void EnableAds() {
				loadBottomBannerAd();		
			}
	        /**
	         * mBroadcastReceiver is non-null only if setup succeeded. mHelper is nulled after
	         * dispose so pending callbacks see null and stop.
	         */
	        @Override
	        public void onDestroy() {
	            super.onDestroy();
	            if (mBroadcastReceiver != null) {
	                unregisterReceiver(mBroadcastReceiver);
	            }

	            Log.d(TAG, "Destroying helper.");
	            if (mHelper != null) {
	                mHelper.dispose();    // dispose of this object and no longer use it.
	                mHelper = null;
	            }
	        }
	        /**
	         * Verifies the developer payload of a purchase.
	         */	        
	         boolean verifyDeveloperPayload(Purchase p) {
	            
	         p.getDeveloperPayload(); 
	        	//Should be implemented
	        	return true;
	         }

	
	        /**
	         * Non-subscribers get FullScreenAd started before Home closes. If starting it throws,
	         * super is not called and Home stays open.
	         */
	        public void onBackPressed()
	        { 
	        	if(!mSubscribedToFullFeatures)
	        	{
	            try {
	            	
	        		Intent intent = new Intent(this, FullScreenAd.class);
	    			startActivity(intent);       			
	    			super.onBackPressed();

	            } catch (Exception e) {
	                e.printStackTrace();
	                
	            }}
	        	else
	        		super.onBackPressed();
	        }
	
	
	@Override
	 public void initViews(){
		 
		super.initViews();
		  txtHomeSummary= (TextView)findViewById(R.id.txtHomeSummary);
		  txtTitleSearch = (TextView)findViewById(R.id.txtTitleSearch) ;
		  txtTitleBrowse = (TextView)findViewById(R.id.txtTitleBrowse) ;
		  txtSearchDrugs= (TextView)findViewById(R.id.txtSearchDrugs);
		  txtSearchActiveIngredients= (TextView)findViewById(R.id.txtSearchActiveIngredients);
		  txtByCategory= (TextView)findViewById(R.id.txtByCategory);
		  txtByCompany= (TextView)findViewById(R.id.txtByCompany);
		  txtByActiveIngredient= (TextView)findViewById(R.id.txtByActiveIngredient);
		  
		  imgTitleSearch= (ImageView)findViewById(R.id.imgTitleSearch);
		  imgTitleBrowse= (ImageView)findViewById(R.id.imgTitleBrowse);
		  imgSearchDrugs= (ImageView)findViewById(R.id.imgSearchDrugs);
		  imgSearchActiveIngredients= (ImageView)findViewById(R.id.imgSearchActiveIngredients);
		  imgByCategory= (ImageView)findViewById(R.id.imgByCategory);
		  imgByCompany= (ImageView)findViewById(R.id.imgByCompany);
		  imgByActiveIngredient= (ImageView)findViewById(R.id.imgByActiveIngredient);
		  
		  
	 }
	 
	 @Override
	 public void setFonts()
	 {
		super.setFonts();
		txtHomeSummary.setTypeface(typefaceRegular);
		txtTitleSearch.setTypeface(typefaceRegular);
		txtTitleBrowse.setTypeface(typefaceRegular);
		txtSearchDrugs.setTypeface(typefaceRegular);
		txtSearchActiveIngredients.setTypeface(typefaceRegular);
		txtByCategory.setTypeface(typefaceRegular);
		txtByCompany.setTypeface(typefaceRegular);
		txtByActiveIngredient.setTypeface(typefaceRegular);
		
	 }


	  /**
	   * Only drug search is open to everyone. The other browse and search options show the
	   * subscription prompt instead when the flag is false.
	   */
	  public void openScreen(View v)
	  {				
		  try{		  

		  switch(v.getId()) {
		  
	    	case R.id.rlSearchDrugs:
				Intent i1 = new Intent(this, SearchDrugs.class);
				i1.putExtra("SEARCH_TYPE", "SEARCH_TYPE_DRUG");
				startActivity(i1);
	    	break;
		  
	    	case R.id.rlSearchActiveIngredients: 
			 if(!mSubscribedToFullFeatures)
				{
			  		SubscriptionAlert();
			  		// The break leaves the switch, so no screen opens.
			  		break;
				}

	    		Intent i2 = new Intent(this, SearchDrugs.class);
	    		i2.putExtra("SEARCH_TYPE", "SEARCH_TYPE_AI");
	    		startActivity(i2);
	    	break;
	    	
	    	
	    	case R.id.rlByCategory:	 
			 if(!mSubscribedToFullFeatures)
				{
			  		SubscriptionAlert();
			  		break;
				}

	    		Intent i3 = new Intent(this, CategoryList.class);
	    		startActivity(i3);	
	    	break;
	    	
	    	
	    	case R.id.rlByCompany: 
			 if(!mSubscribedToFullFeatures)
				{
			  		SubscriptionAlert();
			  		break;
				}

	    		Intent i4 = new Intent(this, CompanyList.class);
	    		startActivity(i4);	
	    	break;
	    	
	    	
	    	case R.id.rlByActiveIngredient: 
			 if(!mSubscribedToFullFeatures)
				{
			  		SubscriptionAlert();
			  		break;
				}


	    		Intent i5 = new Intent(this, AIList.class);
	    		startActivity(i5);	
	    	break;

	    	case R.id.txtAbout:
	    		startActivity(new Intent(this, About.class));
	    	break;
	    	
	    	} 
		  }catch(Exception ex)
		  {
			super.handleException(ex);
		  }
}

	  /**
	   * Results go to the billing helper first; only results it does not claim reach super.
	   * Nothing is forwarded while mHelper is null.
	   */
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

	        // Pass on the activity result to the helper for handling
	        if (mHelper != null) {
	            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	                // not handled, so handle it ourselves (here's where you'd
	                // perform any handling of activity results not related to in-app
	                // billing...
	                super.onActivityResult(requestCode, resultCode, data);
	            }
	            else {
	                Log.i(TAG, "onActivityResult handled by IABUtil.");
	            }
	        }
	    }
	  
	/**
	 * The prompt text is hard-coded, with an Arabic replacement when onArabic is true.
	 */
	public void SubscriptionAlert()
	{
		String Message = "Subscribe NOW to get the FULL FEATURES of the application for 12 months.";	
		String SubscriptionButtonText = "subscribe";
		
		//Arabic strings
		if(onArabic())
		{

		Message =  "اشترك الان للحصول على المميزات الكامله للتطبيق لمدة 12 شهر";
		SubscriptionButtonText = "اشترك";
		}
	
	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(Message)
	       .setCancelable(true)
	       .setPositiveButton(SubscriptionButtonText, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   
	        	   String payload = "buyer@mail.example"; // The payload message that should be assigned to the product.
	              
	        	   try {
	        		   ArrayList<String> additionalSkuList = new ArrayList<String>();
	        		   additionalSkuList.add(easy_drug_subscription);        		      		   
	           		   // RC_REQUEST tags the purchase result so the helper can recognise it in
	           		   // onActivityResult.
	           		   mHelper.launchSubscriptionPurchaseFlow(Home.this,
	        				   easy_drug_subscription,RC_REQUEST,
	        				   mPurchaseFinishedListener, payload);          		

	        		} catch (Exception e) {
	        			// Any exception from launching the purchase flow is reported as another
	        			// async operation in progress.
	        			Toast.makeText(Home.this, "Error launching purchase flow. Another async operation in progress.", Toast.LENGTH_LONG).show();     
	        		   }
	           }
	        });

	AlertDialog alert = builder.create();
	alert.show();

	}

	 @Override
	 public void handleRTL(){
		  // Mirrors the layout for Arabic. Each icon moves to the parent's right edge and its text
		  // is placed to the icon's left.
		  RTLHelper.maketxtRTL(txtHomeSummary);
		  
		  RTLHelper.alignParentRight(imgTitleSearch);
		  RTLHelper.maketxtRTL(txtTitleSearch);
		  RTLHelper.toLeftOf(txtTitleSearch, R.id.imgTitleSearch);
		  
		  
		  RTLHelper.maketxtRTL(txtSearchDrugs);		  
		 
		  RTLHelper.alignParentRight(imgTitleBrowse);
		  RTLHelper.maketxtRTL(txtTitleBrowse);
		  RTLHelper.toLeftOf(txtTitleBrowse, R.id.imgTitleBrowse);
		  
		  
		  RTLHelper.maketxtRTL(txtSearchDrugs);	
		  RTLHelper.toLeftOf(txtSearchDrugs, R.id.imgSearchDrugs);
		  RTLHelper.alignParentRight(imgSearchDrugs);
		  RTLHelper.setMargin(imgSearchDrugs, 0, 0, 40, 0);
		  
		 
		  RTLHelper.maketxtRTL(txtSearchActiveIngredients);	
          RTLHelper.toLeftOf(txtSearchActiveIngredients, R.id.imgSearchActiveIngredients);
		  RTLHelper.alignParentRight(imgSearchActiveIngredients);
		  RTLHelper.setMargin(imgSearchActiveIngredients, 0, 0, 40, 0);
		  

		  RTLHelper.maketxtRTL(txtByCategory);
		  RTLHelper.toLeftOf(txtByCategory, R.id.imgByCategory);
		  RTLHelper.alignParentRight(imgByCategory);
		  RTLHelper.setMargin(imgByCategory, 0, 0, 40, 0);
		  

		  RTLHelper.maketxtRTL(txtByCompany);
		  RTLHelper.toLeftOf(txtByCompany, R.id.imgByCompany);
		  RTLHelper.alignParentRight(imgByCompany);
		  RTLHelper.setMargin(imgByCompany, 0, 0, 40, 0);
		  
		  
		  RTLHelper.maketxtRTL(txtByActiveIngredient);
		  RTLHelper.toLeftOf(txtByActiveIngredient, R.id.imgByActiveIngredient);
		  RTLHelper.alignParentRight(imgByActiveIngredient);
		  RTLHelper.setMargin(imgByActiveIngredient, 0, 0, 40, 0);
		  

	  }

	//Called when the purchases are updated; queries the inventory again.
	public void receivedBroadcast() {
		 Log.d(TAG, "Received broadcast notification. Querying inventory.");
	        try {
	            // This re-query passes no extra SKU list, unlike the first query.
	            mHelper.queryInventoryAsync(mGotInventoryListener);
	        } catch (Exception e) {
	        	Toast.makeText(this, "Error querying inventory. Another async operation in progress.", Toast.LENGTH_LONG).show();
	        }
		
	}

	/**
	 * Required by the DialogInterface.OnClickListener interface on this class. The subscription
	 * dialog uses its own anonymous listener instead.
	 */
	public void onClick(DialogInterface dialog, int which) {
		
	}


	    
	
}
