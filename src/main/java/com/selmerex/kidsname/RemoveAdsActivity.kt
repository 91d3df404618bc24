/*
 * Shows an instruction text, loads a banner into the layout's ad view, and records the current
 * date when the banner's ad is opened or leaves the app. The date is saved under "removeAds" in
 * the "savedStockDataXML" preferences. Opening the ad also closes this screen, while leaving the
 * app logs a Firebase select_content event instead. The back button simply finishes the activity.
 */
package com.selmerex.kidsname

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.SimpleDateFormat
import java.util.Date

class RemoveAdsActivity : AppCompatActivity()
{

    lateinit var btnBack:ImageButton
    /**
     * This preferences file is separate from the "savedData" file used by the list adapters.
     */
    lateinit var appSharedPrefs:SharedPreferences
    private lateinit var firebaseAnalytics:FirebaseAnalytics
    private lateinit var lblText: TextView

    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remove_ads)

        firebaseAnalytics=FirebaseAnalytics.getInstance(this@RemoveAdsActivity)

        lblText=findViewById(R.id.textId)
        lblText.text="\nJust click once on any ad for remove ad from application.\n\n"+
                "ऐप से विज्ञापन हटाने के लिए किसी भी विज्ञापन पर बस एक बार क्लिक करें।\n\n"+
                "એપ્લિકેશનમાંથી જાહેરાત દૂર કરવા માટે કોઈપણ જાહેરાત પર ફક્ત એકવાર ક્લિક કરો.\n\n"

        appSharedPrefs = this@RemoveAdsActivity.getSharedPreferences("savedStockDataXML", Context.MODE_PRIVATE)

        btnBack=findViewById(R.id.btnBackRemoveAds)
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })



        val adView = AdView(this@RemoveAdsActivity)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        // The banner that loads is the one declared in the layout; the listener below is attached
        // to this view.
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().addTestDevice("A52EE3EA34F6A995C6CF80CDAF0E0855").build()
        mAdView.loadAd(adRequest)
        mAdView.adListener=object : AdListener()
        {
            override fun onAdLoaded()
            {
                // Code to be executed when an ad finishes loading.
            }

            // A failed load stores nothing, so no date is recorded unless an ad actually opens or
            // leaves the app.
            override fun onAdFailedToLoad(errorCode: Int)
            {
                // Code to be executed when an ad request fails.
            }

            override fun onAdOpened()
            {

                // The date is eight digits, day first, then month, then a four-digit year,
                // formatted in the device's default locale and time zone.
                val date=SimpleDateFormat("ddMMyyyy").format(Date())
                var appSharedPrefsEdit = appSharedPrefs.edit()
                appSharedPrefsEdit.putString("removeAds",date)
                appSharedPrefsEdit.commit()
                // Finishing comes after the synchronous commit, so the date is already saved when
                // the screen closes.
                finish()
            }

            override fun onAdLeftApplication()
            {
                // Writes the same key again; if opening already stored today's date, the value is
                // unchanged.
                val date=SimpleDateFormat("ddMMyyyy").format(Date())
                var appSharedPrefsEdit = appSharedPrefs.edit()
                appSharedPrefsEdit.putString("removeAds",date)
                appSharedPrefsEdit.commit()



                // Identifies the analytics event by fixed item id, name and content type strings,
                // so every removal is logged the same way.
                var bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AdRemoved_Id")
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdRemoved")
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "AdRemoved")

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            }

            // Nothing happens on close, so the screen stays open unless onAdOpened has already
            // finished it.
            override fun onAdClosed()
            {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        }

    }

}
