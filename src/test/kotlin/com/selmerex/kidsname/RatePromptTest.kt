/*
 * Drives RateApp through GenderActivity.rateAlert and moves time on by pushing the stored "start"
 * timestamp back. Each prompt call captures only the dialog that this one call showed.
 */
package com.selmerex.kidsname

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RatePromptTest {
    private val rate get() = Flow.prefs("rateapp")

    /**
     * Subtracting from start makes more time seem to have passed; 7 days is 604800000 ms.
     */
    private fun daysPass(days: Int) =
        rate.edit().putLong("start", rate.getLong("start", 0) - days * 24L * 60 * 60 * 1000).commit()

    /** The prompt that the last call showed, or null when it showed none. */
    private fun prompt(call: () -> Unit): AlertDialog? {
        // Clearing first means a null result says this call showed nothing.
        ShadowDialog.reset()
        call()
        return ShadowDialog.getShownDialogs().lastOrNull() as AlertDialog?
    }

    private fun answer(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        Flow.idle()
    }

    @Test
    fun promptComesAfterItsDaysAndAfterItsUsesOnceDeclined() {
        val gender = Flow.genderScreen("All") as GenderActivity
        assertNull(prompt { gender.rateAlert() })

        daysPass(7)
        val dialog = prompt { gender.rateAlert() }!!
        assertTrue(shadowOf(dialog).isCancelable)
        assertEquals(R.drawable.ic_launcher, shadowOf(dialog.window!!.findViewById<ImageView>(android.R.id.icon).drawable).createdFromResId)
        // "No, thanks" resets the use count and from then on waits for uses rather than days.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE)

        daysPass(30)
        // Days no longer matter after a decline. Only the 25th call after it shows the prompt.
        repeat(24) { assertNull(prompt { gender.rateAlert() }) }
        // "Later" clears the decline and restarts the day clock, so the next call shows nothing
        // until 7 more days pass.
        answer(prompt { gender.rateAlert() }!!, DialogInterface.BUTTON_NEUTRAL)
        assertNull(prompt { gender.rateAlert() })

        daysPass(7)
        answer(prompt { gender.rateAlert() }!!, DialogInterface.BUTTON_POSITIVE)
        val store = Flow.nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.selmerex.kidsname", store.dataString)
        // "Rate" marks the app rated, so no prompt comes again, even after 30 more days.
        daysPass(30)
        assertNull(prompt { gender.rateAlert() })
    }
}
