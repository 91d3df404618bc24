/*
 * Stand-in for the RateApp library (com.github.azygous13:rateapp), which no registry here serves.
 * Written from this app's calls and their comments alone, with just the members they use: it counts
 * uses and days in SharedPreferences of its own and, once they are due, asks the user to rate the
 * app on its store page.
 */
package com.github.azygous13.rateapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

class RateApp private constructor() {
    private var debug = false
    private var useUntilPrompt = 0
    private var dayUntilPrompt = 0
    private var cancelable = true
    private var showIcon = false

    /** With debug on, the prompt shows at every call of monitor. */
    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    /** Uses to wait after the user answered "No, thanks". */
    fun useUntilPrompt(uses: Int) = apply { useUntilPrompt = uses }

    /** Days to wait after the first use, and again after the user answered "Later". */
    fun dayUntilPrompt(days: Int) = apply { dayUntilPrompt = days }

    fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setShowIcon(showIcon: Boolean) = apply { this.showIcon = showIcon }

    /** Counts one use, and shows the prompt when it is due. */
    fun monitor(activity: Activity) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_RATED, false)) return
        val now = System.currentTimeMillis()
        val start = prefs.getLong(KEY_START, now)
        val uses = prefs.getInt(KEY_USES, 0) + 1
        prefs.edit().putLong(KEY_START, start).putInt(KEY_USES, uses).commit()
        val due = if (prefs.getBoolean(KEY_DECLINED, false)) uses >= useUntilPrompt
                  else now - start >= dayUntilPrompt * DAY_MILLIS
        if (debug || due) show(activity, prefs)
    }

    private fun show(activity: Activity, prefs: SharedPreferences) {
        val builder = AlertDialog.Builder(activity)
            .setTitle("Rate this app")
            .setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
            .setCancelable(cancelable)
            .setPositiveButton("Rate") { _, _ ->
                prefs.edit().putBoolean(KEY_RATED, true).commit()
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .setNeutralButton("Later") { _, _ ->
                prefs.edit().putBoolean(KEY_DECLINED, false).putLong(KEY_START, System.currentTimeMillis()).commit()
            }
            .setNegativeButton("No, thanks") { _, _ ->
                prefs.edit().putBoolean(KEY_DECLINED, true).putInt(KEY_USES, 0).commit()
            }
        if (showIcon) builder.setIcon(activity.applicationInfo.icon)
        builder.show()
    }

    companion object {
        private const val PREFS = "rateapp"
        private const val KEY_START = "start"
        private const val KEY_USES = "uses"
        private const val KEY_DECLINED = "declined"
        private const val KEY_RATED = "rated"
        private const val DAY_MILLIS = 24L * 60 * 60 * 1000

        fun init() = RateApp()
    }
}
