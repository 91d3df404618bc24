/*
 * Walks the app from the launcher through Flow and checks how ads behave. The "savedStockDataXML"
 * preferences hold two keys. "removeAds" holds a ddMMyyyy date, and ads hide only while it equals
 * today. "bigAdsCount" counts screen opens, resumes and favourite taps, and reaching 4 leads to an
 * interstitial. Ad events are simulated by calling the listeners directly. The interstitial is
 * read by reflection from the activity's mInterstitialAd field, which stays null until one is
 * created.
 */
package com.selmerex.kidsname

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter, so each use fetches the preferences afresh after clear or commit.
     */
    private val stock get() = Flow.prefs("savedStockDataXML")
    /**
     * Same day format that the app writes, so a stored value can be compared as a string.
     */
    private val today get() = SimpleDateFormat("ddMMyyyy").format(Date())

    private fun banner(activity: Activity) = activity.findViewById<AdView>(R.id.adView)
    private fun removeButton(activity: Activity) = activity.findViewById<View>(R.id.btnRemoveAdsMain)

    private fun interstitial(activity: Activity): InterstitialAd? {
        val field = activity.javaClass.getDeclaredField("mInterstitialAd")
        field.isAccessible = true
        return field.get(activity) as InterstitialAd?
    }

    /**
     * Runs only onResume, so each call counts as one resume without pausing the activity.
     */
    private fun resume(activity: Activity) = InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity)

    private fun assertAdsShown(activity: Activity, shown: Boolean) {
        val visibility = if (shown) View.VISIBLE else View.GONE
        assertEquals(visibility, banner(activity).visibility)
        assertEquals(visibility, removeButton(activity).visibility)
    }

    @Test
    fun bannersLoadAndRemoveAdsButtonOpensItsScreen() {
        val gender = Flow.genderScreen("All")
        assertAdsShown(gender, true)
        assertTrue(banner(gender).isLoading)
        // A failed load hides the remove-ads button while the banner stays; a later successful
        // load shows the button again.
        banner(gender).adListener.onAdFailedToLoad(3)
        assertEquals(View.GONE, removeButton(gender).visibility)
        banner(gender).adListener.onAdLoaded()
        assertEquals(View.VISIBLE, removeButton(gender).visibility)

        Flow.tap(gender, "All")
        val names = Flow.next()
        assertAdsShown(names, true)
        assertTrue(banner(names).isLoading)
        removeButton(names).performClick()
        // nextIntent only checks where the button leads; it does not start the screen.
        assertEquals(RemoveAdsActivity::class.java.name, Flow.nextIntent()!!.component!!.className)
    }

    @Test
    fun removeAdsScreenStoresTodayWhenItsAdIsUsed() {
        val gender = Flow.genderScreen("All")
        removeButton(gender).performClick()
        val removeAds = Flow.next()
        val text = removeAds.findViewById<TextView>(R.id.textId).text
        // The instructions hold the English line and lines in two other scripts.
        assertTrue(text.contains("Just click once on any ad") && text.contains("ऐप") && text.contains("એપ્લિકેશન"))

        // Leaving the app through the ad saves today but keeps this screen open. Clearing before
        // onAdOpened shows that opening an ad saves today by itself, and it also finishes the
        // screen.
        banner(removeAds).adListener.onAdLeftApplication()
        assertEquals(today, stock.getString("removeAds", null))
        assertFalse(removeAds.isFinishing)
        stock.edit().clear().commit()
        banner(removeAds).adListener.onAdOpened()
        assertEquals(today, stock.getString("removeAds", null))
        assertTrue(removeAds.isFinishing)

        val again = Flow.start(removeAds.intent)
        again.findViewById<ImageButton>(R.id.btnBackRemoveAds).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun adsStayHiddenForTheDayTheyWereRemoved() {
        stock.edit().putString("removeAds", today).commit()
        val gender = Flow.genderScreen("All")
        assertAdsShown(gender, false)
        assertFalse(banner(gender).isLoading)
        Flow.tap(gender, "All")
        assertAdsShown(Flow.next(), false)

        // Any date other than today's, such as this old one, shows the ads again.
        stock.edit().putString("removeAds", "01012000").commit()
        assertAdsShown(Flow.start(gender.intent), true)
    }

    @Test
    fun leavingThroughAnAdOnTheNamesScreenRemovesAds() {
        val names = Flow.namesScreen("All", "All")
        banner(names).adListener.onAdLeftApplication()
        assertEquals(today, stock.getString("removeAds", null))
        assertEquals(View.GONE, removeButton(names).visibility)

        // favClick at a count of 4 creates the interstitial. Leaving through it also saves today
        // and resets the count to "0".
        stock.edit().clear().putString("bigAdsCount", "4").commit()
        names.favClick()
        interstitial(names)!!.adListener.onAdLeftApplication()
        assertEquals(today, stock.getString("removeAds", null))
        assertEquals("0", stock.getString("bigAdsCount", null))
    }

    @Test
    fun screenOpensAndResumesCountUpToAnInterstitial() {
        val gender = Flow.genderScreen("All")
        // Reaching the gender screen has already counted 2.
        assertEquals("2", stock.getString("bigAdsCount", null))
        repeat(2) { resume(gender) }
        assertEquals("4", stock.getString("bigAdsCount", null))
        assertNull(interstitial(gender))

        // At 4, a further resume leaves the count as it is and creates the interstitial instead.
        // The count drops to "0" only when that ad loads.
        resume(gender)
        assertEquals("4", stock.getString("bigAdsCount", null))
        interstitial(gender)!!.adListener.onAdLoaded()
        assertEquals("0", stock.getString("bigAdsCount", null))
    }

    @Test
    fun favouriteTapsCountLikeResumes() {
        val names = Flow.namesScreen("All", "All")
        assertEquals("4", stock.getString("bigAdsCount", null))
        // Row taps, which toggle a favourite, count like resumes: 2 + 2 = 4, and the third tap
        // creates the interstitial. Closing it resets the count.
        stock.edit().putString("bigAdsCount", "2").commit()
        Flow.rows(names)[0].performClick()
        Flow.rows(names)[0].performClick()
        assertEquals("4", stock.getString("bigAdsCount", null))
        Flow.rows(names)[0].performClick()
        interstitial(names)!!.adListener.onAdClosed()
        assertEquals("0", stock.getString("bigAdsCount", null))
    }
}
