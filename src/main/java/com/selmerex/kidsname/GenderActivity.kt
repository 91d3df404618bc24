/*
 * Shows the gender list from SqlLiteDbHelper in a RecyclerView, with buttons to go back and to
 * open MainActivity for favourites. Ad state lives in the savedStockDataXML preferences. The key
 * removeAds holds a ddMMyyyy date that turns off banners and interstitials for that day, and
 * bigAdsCount counts screens until an interstitial is loaded. AdsCode in onCreate and onResume
 * each advance the counter or start BigAdsLoadFunction, whose callbacks show the interstitial and
 * reset the counter to 0. Leaving the app through either ad type records today's date and logs an
 * analytics event.
 */
package com.selmerex.kidsname

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.github.azygous13.rateapp.RateApp
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.selmerex.kidsname.Adapters.religionsAdaptor
import java.text.SimpleDateFormat
import java.util.Date

class GenderActivity : AppCompatActivity() {
    private lateinit var adapter: religionsAdaptor
    private lateinit var genderList:ArrayList<NameModel>
    private lateinit var btnBack:ImageButton
    private lateinit var btnFavName: ImageButton
    private lateinit var my_recycler_view: RecyclerView
    private lateinit var dbHelper: SqlLiteDbHelper
    private lateinit var mInterstitialAd: InterstitialAd
    lateinit var mAdView: AdView
    lateinit var btnRemoveAdsMain: Button

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mAdView=findViewById(R.id.adView)
        btnFavName=findViewById(R.id.btnFavName)
        btnFavName.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@GenderActivity, MainActivity::class.java)
            // Opens MainActivity with the extra isFav set to "yes".
            intent.putExtra("isFav","yes")
            startActivity(intent)
        })
        btnBack=findViewById(R.id.btnBack)
        btnBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        my_recycler_view=findViewById(R.id.my_recycler_view)
        dbHelper= SqlLiteDbHelper(this)
        // Opens the database before GetGenderList reads from it.
        dbHelper.openDataBase()
        genderList=dbHelper.GetGenderList()

        // Passes the fixed mode string "Gender" to the shared adapter together with the list.
        adapter=religionsAdaptor(genderList,"Gender",this)
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.setLayoutManager(
            LinearLayoutManager(
                this.getApplicationContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
        );
        btnRemoveAdsMain = findViewById(R.id.btnRemoveAdsMain)
        // Starts out hidden. AdsCode and the banner listener show it again when ads are allowed.
        btnRemoveAdsMain.setVisibility(View.GONE);
        btnRemoveAdsMain.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@GenderActivity, RemoveAdsActivity::class.java)
            startActivity(intent)
        })
        // onResume also runs right after onCreate, so a first launch advances the counter twice: a
        // stored 0 becomes 1 here and 2 in onResume.
        AdsCode()
        rateAlert()

    }


    /**
     * Each resume advances a counter in "savedStockDataXML". Once it reaches
     * constantClass.bigAdsCount while ads are allowed today, an interstitial load starts and the
     * counter is left as is; the interstitial callbacks reset it. With the threshold of 4, resumes
     * at counts 0 to 3 only increment, and the resume at 4 loads.
     */
    override fun onResume() {
        super.onResume()
        // Requests the banner again on every resume, before the interstitial counter is checked.
        AdsFunction()
        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Activity.MODE_PRIVATE)
        val prefsEditor = appSharedPrefs.edit()
        var savedCount = appSharedPrefs.getString("bigAdsCount", "0")
        var bigAdsCount = savedCount.toInt()
        // At the threshold the counter is left as it is, so onAdLoaded sees the same value and
        // shows the interstitial.
        if(bigAdsCount>=constantClass.bigAdsCount && showAds()) {
            BigAdsLoadFunction()

        }else{
            bigAdsCount = bigAdsCount + 1
        }
        savedCount = bigAdsCount.toString()
        prefsEditor.putString("bigAdsCount", savedCount)
        prefsEditor.commit()
    }


    /**
     * Advances the same counter that onResume advances and the interstitial callbacks reset.
     */
    fun AdsCode(){
        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Activity.MODE_PRIVATE)
        val prefsEditor = appSharedPrefs.edit()

        //Show Big Ads
        var savedCount = appSharedPrefs.getString("bigAdsCount", "0")
        var bigAdsCount = savedCount.toInt()
        if(bigAdsCount>=constantClass.bigAdsCount && showAds()) {
            BigAdsLoadFunction()
        }else{
            bigAdsCount = bigAdsCount + 1
        }
        savedCount = bigAdsCount.toString()
        prefsEditor.putString("bigAdsCount", savedCount)
        prefsEditor.commit()

        // Sets banner and button visibility from the same day check that governs interstitials.
        if(showAds()){
            mAdView.setVisibility(View.VISIBLE)
            btnRemoveAdsMain.setVisibility(View.VISIBLE)
        }
        else{
            mAdView.setVisibility(View.GONE)
            btnRemoveAdsMain.setVisibility(View.GONE)
        }

    }

    /**
     * Loads a banner request into the layout's mAdView only when showAds allows it. The remove-ads
     * button then follows the load result through the listener.
     */
    fun AdsFunction() {
        val ad = AdView(this)
        ad.setAdSize(AdSize.BANNER)
        ad.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
        val testAd =
            AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()
        if(showAds()) {
            mAdView.setVisibility(View.VISIBLE)
            mAdView.loadAd(testAd)
        } else{
            mAdView.setVisibility(View.GONE)
        }


        mAdView.setAdListener(object : AdListener(){
            override fun onAdLoaded() {
                // A loaded banner shows the remove-ads button.
                btnRemoveAdsMain.setVisibility(View.VISIBLE);
            }
            override fun onAdFailedToLoad(errorCode: Int) {
                // A failed banner load hides the remove-ads button again.
                btnRemoveAdsMain.setVisibility(View.GONE);
            }
            override fun onAdOpened() {
            }
            override fun onAdLeftApplication() {
                // Stores today's date under removeAds, so showAds returns false until the
                // formatted date changes the next day.
                val dateFormat = SimpleDateFormat("ddMMyyyy")
                val date = Date()
                val date_Text = dateFormat.format(date)
                val appSharedPrefs = getSharedPreferences(
                    "savedStockDataXML", Activity.MODE_PRIVATE
                )
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("removeAds",date_Text )
                prefsEditor.commit()
                btnRemoveAdsMain.setVisibility(View.GONE);
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AdRemoved_Id")
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdRemoved")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdRemoved")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
            override fun onAdClosed() {
            }


        })
    }

    /**
     * Initializes MobileAds and builds a new InterstitialAd on each call, then loads it. The
     * listener rechecks the counter when the callbacks run, not when the load began.
     */
    fun BigAdsLoadFunction() {

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        val testAd =
            AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build()
        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Activity.MODE_PRIVATE)

        mInterstitialAd.loadAd(testAd)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {

                // The counter and showAds are read again at load time. If the ads are removed for
                // the day before the load finishes, the counter goes up instead of an ad being
                // shown.
                var savedCount = appSharedPrefs.getString("bigAdsCount", "0")
                var bigAdsCount = savedCount.toInt()
                if(bigAdsCount>=constantClass.bigAdsCount && showAds()) {
                    // Shows the ad and resets the counter, for example from 4 to 0.
                    mInterstitialAd.show()
                    bigAdsCount=0
                }else{
                    bigAdsCount = bigAdsCount + 1
                }
                savedCount = bigAdsCount.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", savedCount)
                prefsEditor.commit()

            }
            override fun onAdOpened() {

                // Resets the counter to 0 when the interstitial opens.
                var savedCount = appSharedPrefs.getString("bigAdsCount", "0")
                var bigAdsCount = savedCount.toInt()
                bigAdsCount=0
                savedCount = bigAdsCount.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", savedCount)
                prefsEditor.commit()
            }
            // Clicking through the interstitial resets the counter, turns off ads for today and
            // logs the same event as a banner click.
            override fun onAdLeftApplication() {

                var savedCount = appSharedPrefs.getString("bigAdsCount", "0")
                var bigAdsCount = savedCount.toInt()
                bigAdsCount=0
                savedCount = bigAdsCount.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", savedCount)
                prefsEditor.commit()

                val dateFormat = SimpleDateFormat("ddMMyyyy")
                val date = Date()
                val date_Text = dateFormat.format(date)
                val prefsEditor2 = appSharedPrefs.edit()
                prefsEditor2.putString("removeAds",date_Text )
                prefsEditor2.commit()

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AdRemoved_Id")
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdRemoved")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdRemoved")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
            }
            override fun onAdClosed() {
                // Starts loading the next interstitial on the same object. Its onAdLoaded then
                // sees the counter at 0, below the threshold, and only raises it to 1 instead of
                // showing.
                val testAd =
                    AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build()
                mInterstitialAd.loadAd(testAd)
                var savedCount = appSharedPrefs.getString("bigAdsCount", "0")
                var bigAdsCount = savedCount.toInt()
                bigAdsCount=0
                savedCount = bigAdsCount.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", savedCount)
                prefsEditor.commit()
            }
            // A failed load leaves the counter unchanged, so the next AdsCode or onResume call at
            // or above the threshold tries again.
            override fun onAdFailedToLoad(errorCode: Int) {

            }

        }


    }


    /**
     * Returns true when no removal date is saved. Otherwise it returns true only when today's
     * ddMMyyyy string differs from the saved one, so a date saved today blocks ads until the day
     * changes.
     */
    fun showAds():Boolean{
        val sdf = SimpleDateFormat("ddMMyyyy")
        val currentDate = sdf.format(Date())

        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Activity.MODE_PRIVATE)
        val removedDate = appSharedPrefs.getString("removeAds", "")
        return if(removedDate==""){
            true;
        } else{
            currentDate!=removedDate
        }
    }

    /**
     * Sets up the rating prompt on every creation of this screen with the counts in the chain
     * below and attaches it to this activity through monitor.
     */
    fun rateAlert() {
        RateApp.init()
                .setDebug(false)
                .useUntilPrompt(25)        // (optional) set when the popup should be show again after denied
                .dayUntilPrompt(7)         // (optional) set when the popup should be show if the user choose later
                .cancelable(true)          // (optional) set if the popup can be cancelled or not
                .setShowIcon(true)         // (optional) set hide or show icon just for better customization dialog
                .monitor(this)
    }
}
