/*
 * Shows a list of names read through SqlLiteDbHelper, either text-search results or favourites
 * depending on the "isFav" intent extra, with banner and interstitial ads around it. onCreate
 * wires the views and starts a MyAsyncTask, which fills nameList off the UI thread and binds a new
 * NameListAdaptor to the RecyclerView in onPostExecute; each search keystroke starts another task.
 * Ad pacing lives in the "savedStockDataXML" preferences: "bigAdsCount" is advanced by AdsCode,
 * BigAdsCode and favourite taps, and reset to 0 by the interstitial callbacks. "removeAds" holds
 * the day the user left the app through an ad, and showAds compares it with today to turn all ads
 * off for that day.
 */
package com.selmerex.kidsname

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import com.github.azygous13.rateapp.RateApp
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.selmerex.kidsname.Adapters.NameListAdaptor
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements NameListAdaptor.clickOnly so the adapter built in onPostExecute can call favClick on
 * this activity.
 */
class MainActivity : AppCompatActivity(), NameListAdaptor.clickOnly {

    /**
     * A favourite tap in the list counts toward the interstitial the same way a resume does.
     */
    override fun favClick() {
        BigAdsCode()
    }


    /**
     * Replaced as a whole by each MyAsyncTask run rather than edited in place; onPostExecute hands
     * it to a fresh adapter.
     */
    internal lateinit var nameList: ArrayList<NameModel>
    internal lateinit var dbHelper: SqlLiteDbHelper
    private lateinit var my_recycler_view: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnBack: ImageButton
    private lateinit var btnFavName: ImageButton
    private lateinit var adapter: NameListAdaptor
    private lateinit var txtSearch: EditText
    lateinit var mAdView: AdView
    lateinit var btnRemoveAdsMain: Button
    /**
     * Assigned only in BigAdsLoadFunction, and each call replaces it with a new InterstitialAd.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        txtSearch = findViewById(R.id.txtSearch)
        mAdView = findViewById(R.id.adView)

        nameList = ArrayList()
        btnFavName = findViewById(R.id.btnFavName)
        btnFavName.setOnClickListener {
            // Opens another instance of this same activity in favourites mode; its back button
            // finishes it and returns to this one.
            var intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isFav", "yes")
            startActivity(intent)
        }
        progressBar = findViewById(R.id.progressBar)

        btnBack = findViewById(R.id.btnBack)
        btnBack.setOnClickListener {
            finish()
        }

        // A missing extra compares false here, so the search box and favourites button stay
        // visible.
        if (intent.getStringExtra("isFav").equals("yes")) {
            btnFavName.setVisibility(View.GONE)
            txtSearch.setVisibility(View.GONE)
        } else {
            btnFavName.setVisibility(View.VISIBLE)
            txtSearch.setVisibility(View.VISIBLE)
        }

        // Initial load; in favourites mode the search box is GONE, so no later keystroke tasks can
        // start.
        MyAsyncTask().execute()

        btnRemoveAdsMain = findViewById(R.id.btnRemoveAdsMain)
        // Stays hidden until AdsCode or the banner's onAdLoaded decides ads are on.
        btnRemoveAdsMain.setVisibility(View.GONE)
        btnRemoveAdsMain.setOnClickListener {
            var intent = Intent(this, RemoveAdsActivity::class.java)
            startActivity(intent)
        }

        txtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Every keystroke starts a new task. AsyncTask.execute runs tasks one after another,
            // and each one replaces nameList with the result for the text current at that moment.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                MyAsyncTask().execute()

            }

        })


        // onResume also runs right after onCreate, so a fresh launch below the threshold advances
        // "bigAdsCount" twice: once here and once in BigAdsCode.
        AdsCode()
        rateAlert()
    }


    override fun onResume() {
        super.onResume()
        // Requests a new banner on every resume while ads are allowed for today.
        AdsFunction()
        BigAdsCode()
    }

    fun BigAdsCode() {
        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        // The count is stored as a decimal string, and this code only ever writes it back through
        // toString, so parseInt reads it back as written.
        var getPrefsGetData = appSharedPrefs.getString("bigAdsCount", "0")

        var bigAdsCnt = Integer.parseInt(getPrefsGetData)

        // At the threshold the stored count is left unchanged, so onAdLoaded still sees it at or
        // above the threshold and shows the ad. Below it, each call adds one. For example, with the
        // threshold of 4 and 0 stored, calls store 1, 2, 3 and 4, and the fifth call requests the
        // interstitial.
        if (bigAdsCnt >= constantClass.bigAdsCount && showAds() == true) {
            BigAdsLoadFunction()

        } else {
            bigAdsCnt = bigAdsCnt + 1
        }


        var str_count: String = bigAdsCnt.toString()
        val prefsEditor = appSharedPrefs.edit()
        prefsEditor.putString("bigAdsCount", str_count)
        // commit writes synchronously, so the onAdLoaded callback that BigAdsLoadFunction
        // registers reads the count stored here.
        prefsEditor.commit()
    }

    fun AdsCode() {
        // The same counter that BigAdsCode advances and the interstitial callbacks reset.
        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        var getPrefsGetData = appSharedPrefs.getString("bigAdsCount", "0")

        var bigAdsCnt = Integer.parseInt(getPrefsGetData)

        // Same threshold rule as BigAdsCode, with the same example holding here.
        if (bigAdsCnt >= constantClass.bigAdsCount && showAds() == true) {
            BigAdsLoadFunction()

        } else {
            bigAdsCnt = bigAdsCnt + 1
        }


        var str_count: String = bigAdsCnt.toString()
        val prefsEditor = appSharedPrefs.edit()
        prefsEditor.putString("bigAdsCount", str_count)
        prefsEditor.commit()

        // The remove-ads button is shown or hidden together with the banner, based only on today's
        // removal flag.
        if (showAds() == true) {
            mAdView.setVisibility(View.VISIBLE)
            btnRemoveAdsMain.setVisibility(View.VISIBLE)
        } else {
            mAdView.setVisibility(View.GONE)
            btnRemoveAdsMain.setVisibility(View.GONE)
        }
    }

    fun AdsFunction() {
        val adView = AdView(this)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
        val deviceId = "YOUR_TEST_DEVICE_ID"
        // The request is built with a test device added, so banners load as test ads on that
        // device.
        val adRequest = AdRequest.Builder().addTestDevice(deviceId).build()

        if (showAds() == true) {
            mAdView.setVisibility(View.VISIBLE)
            mAdView.loadAd(adRequest)
        } else {
            mAdView.setVisibility(View.GONE)
        }

        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                btnRemoveAdsMain.setVisibility(View.VISIBLE)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                btnRemoveAdsMain.setVisibility(View.GONE)


            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            override fun onAdLeftApplication() {
                // Clicking an ad hides ads for the rest of the day
                val sdf = SimpleDateFormat("ddMMyyyy")
                val currentDate = sdf.format(Date())
                val appSharedPrefs =
                    getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("removeAds", currentDate)
                prefsEditor.commit()
                btnRemoveAdsMain.setVisibility(View.GONE)

                // Logs the ad-triggered removal as a SELECT_CONTENT event with fixed "AdRemoved"
                // values.
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AdRemoved_Id")
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdRemoved")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdRemoved")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        })
    }


    fun BigAdsLoadFunction() {
        // Initialisation runs again on every interstitial request, not just once.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        val deviceId = "YOUR_TEST_DEVICE_ID"
        val adRequest = AdRequest.Builder().addTestDevice(deviceId).build()
        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        mInterstitialAd.loadAd(adRequest)
        // The listener stays on this InterstitialAd object, so it also handles the ad preloaded in
        // onAdClosed.
        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                var getPrefsGetData = appSharedPrefs.getString("bigAdsCount", "0")

                var bigAdsCnt = Integer.parseInt(getPrefsGetData)

                // The count is checked again here because it may have changed since the request. A
                // loaded ad that is not shown, for example because ads were removed today, still
                // adds one to the count.
                if (bigAdsCnt >= constantClass.bigAdsCount && showAds() == true) {
                    mInterstitialAd.show()
                    // Showing resets the count to 0, so the next interstitial needs the full run
                    // of increments again.
                    bigAdsCnt = 0

                } else {
                    bigAdsCnt = bigAdsCnt + 1
                }

                var str_count: String = bigAdsCnt.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", str_count)
                prefsEditor.commit()
            }

            override fun onAdOpened() {
                var getPrefsGetData = appSharedPrefs.getString("bigAdsCount", "0")

                var bigAdsCnt = Integer.parseInt(getPrefsGetData)

                // Opening the ad also resets the count, whatever value was stored.
                bigAdsCnt = 0

                var str_count: String = bigAdsCnt.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", str_count)
                prefsEditor.commit()
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            override fun onAdLeftApplication() {
                var getPrefsGetData = appSharedPrefs.getString("bigAdsCount", "0")

                var bigAdsCnt = Integer.parseInt(getPrefsGetData)

                // Leaving through an interstitial resets the count and also sets today's removal
                // date, the same as a banner click does.
                bigAdsCnt = 0

                var str_count: String = bigAdsCnt.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", str_count)
                prefsEditor.commit()
                val sdf = SimpleDateFormat("ddMMyyyy")
                val currentDate = sdf.format(Date())
                val prefsEditor1 = appSharedPrefs.edit()
                prefsEditor1.putString("removeAds", currentDate)
                prefsEditor1.commit()

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AdRemoved_Id")
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdRemoved")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdRemoved")
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            }

            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.

                val deviceId = "YOUR_TEST_DEVICE_ID"
                val adRequest = AdRequest.Builder().addTestDevice(deviceId).build()

                // Preloads the next interstitial into the same object. When it loads, onAdLoaded
                // finds the count reset by this handler and adds one rather than showing it,
                // unless the count has already reached the threshold.
                mInterstitialAd.loadAd(adRequest)


                var getPrefsGetData = appSharedPrefs.getString("bigAdsCount", "0")

                var bigAdsCnt = Integer.parseInt(getPrefsGetData)

                bigAdsCnt = 0

                var str_count: String = bigAdsCnt.toString()
                val prefsEditor = appSharedPrefs.edit()
                prefsEditor.putString("bigAdsCount", str_count)
                prefsEditor.commit()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
            }


        })
    }


    // Ads are shown unless they were removed on the current day
    fun showAds(): Boolean {

        val sdf = SimpleDateFormat("ddMMyyyy")
        val currentDate = sdf.format(Date())

        val appSharedPrefs = getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        // The empty default covers the case where no removal was ever recorded.
        val getPrefsGetData = appSharedPrefs.getString("removeAds", "")

        if (getPrefsGetData.equals("")) {
            return true
        } else {
            // Exact string match with today's date; any stored earlier day makes ads show again.
            return currentDate != getPrefsGetData
        }

    }


    /**
     * Results travel through the activity's nameList field, not through the String returned by
     * doInBackground.
     */
    inner class MyAsyncTask : AsyncTask<URL, Int, String>() {
        /**
         * Extends AsyncTask, so tasks started with execute run one after another on its shared
         * serial executor.
         */
        private var result = ""
        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the UI thread before the background work; onPostExecute hides the bar again.
            progressBar.setVisibility(View.VISIBLE)
        }

        override fun doInBackground(vararg params: URL): String {
            //get List from dbhelper
            dbHelper = SqlLiteDbHelper(baseContext)
            dbHelper.openDataBase()
            // Only an extra of exactly "no" runs the text search; "yes", any other value or no
            // extra at all loads favourites.
            if (intent.getStringExtra("isFav").equals("no")) {
                // The search text is read at the moment the task runs, so queued tasks use the
                // latest text, not the text from the keystroke that started them.
                nameList = dbHelper.Get_NameDetails(txtSearch.getText().toString().trim())

            } else {
                nameList = dbHelper.GetFav_NameDetails()

            }
            my_recycler_view = findViewById(R.id.my_recycler_view)

            dbHelper = SqlLiteDbHelper(baseContext)
            dbHelper.openDataBase()

            return ""
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            progressBar.setVisibility(View.GONE)
            // On an empty result the old adapter is left in place, so the previous list stays on
            // screen under the toast.
            if (nameList.size > 0) {
                // Passing this activity as the click callback is what routes favourite taps to
                // favClick and from there to BigAdsCode.
                adapter = NameListAdaptor(nameList, applicationContext, this@MainActivity)
                my_recycler_view.setAdapter(adapter)
                my_recycler_view.setLayoutManager(
                    LinearLayoutManager(
                        applicationContext,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                )
            } else {
                Toast.makeText(baseContext, "Data Not Available...", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * The values 25 and 7 are passed to the RateApp library's use-count and day-count settings;
     * monitor(this) hands it this activity.
     */
    fun rateAlert() {
        RateApp.init()
            .setDebug(false)
            .useUntilPrompt(25)
            .dayUntilPrompt(7)
            .cancelable(true)
            .setShowIcon(true)
            .monitor(this)
    }
}
