/*
 * Covers the splash timing and its back and rotation cases. It then follows the religion and
 * gender taps, checking what each saves in "savedData" and which names appear.
 */
package com.selmerex.kidsname

import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashOpensReligionScreenAfterItsDelay() {
        val splash = Flow.launch()
        assertTrue(splash is SplashActivity)
        // The splash's whole content is one TextView.
        val shown = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("Kids Name", shown.text)

        // Starting the screen itself moves the clock on by a few frames.
        Flow.idle(2400)
        // At 2400 ms nothing has been started yet. The next 100 ms brings the religion screen, and
        // the splash finishes.
        assertNull(Flow.nextIntent())
        Flow.idle(100)
        assertEquals(ReligionActivity::class.java.name, Flow.nextIntent()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backingOutOfTheSplashOpensNothing() {
        val splash = Flow.launch()
        // Backing out before the delay cancels the pending start, even after 5000 ms.
        splash.onBackPressed()
        Flow.idle(5000)
        assertNull(Flow.nextIntent())
    }

    @Test
    fun rotatingTheSplashOpensTheReligionScreenOnce() {
        // recreate replaces the splash instance. The second assertion being null shows that the
        // replaced instance's delayed start never fires as well.
        Robolectric.buildActivity(SplashActivity::class.java, Flow.launcher).setup().recreate()
        Flow.idle(2500)
        assertEquals(ReligionActivity::class.java.name, Flow.nextIntent()!!.component!!.className)
        assertNull(Flow.nextIntent())
    }

    @Test
    fun religionTapStoresItAndLeadsToItsNames() {
        val religions = Flow.religionScreen()
        // Religions follow their first row in table order, after the All placeholder.
        assertEquals(listOf("All", "Hindu", "Muslim", "Christian", "Sikh"), Flow.titles(religions))

        Flow.tap(religions, "Muslim")
        assertEquals("Muslim", Flow.prefs("savedData").getString("Religion", null))
        val gender = Flow.next()
        assertTrue(gender is GenderActivity)

        Flow.tap(gender, "All")
        assertEquals("All", Flow.prefs("savedData").getString("Gender", null))
        // Ma'ruf is stored as "Ma$#ruf" and shown with an apostrophe.
        assertEquals(listOf("Ayaan", "Ma'ruf", "Aisha", "Zara"), Flow.titles(Flow.next()))
    }
}
