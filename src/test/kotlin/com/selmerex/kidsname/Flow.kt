/*
 * Test helper that starts each screen through full Robolectric setup and drains the paused main
 * looper. It follows the app from screen to screen by taking the intents the app started from the
 * shadow application's queue. A tap therefore has to come before next.
 */
package com.selmerex.kidsname

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration

/** Drives the app as a user does: from the launcher intent, screen by screen. */
object Flow {
    val app get() = RuntimeEnvironment.getApplication()

    fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Moves the paused looper's clock on by millis and runs every task that falls due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun start(intent: Intent): Activity {
        // AsyncTask work runs inline on the calling thread, so background loads finish before
        // setup returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The intent must name its component explicitly, and that class must be an Activity.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get().also { idle() }
    }

    val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    fun launch() = start(launcher)

    /** The activity that the app asked to start last, or null. */
    fun nextIntent(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * nextStartedActivity removes the intent from the queue, so each started screen can be
     * followed only once. next throws when nothing was started.
     */
    fun next() = start(nextIntent()!!)

    fun religionScreen(): Activity {
        launch()
        // The splash asks for the religion screen between 2400 and 2500 ms after launch; see
        // LaunchTest.
        idle(2500)
        return next()
    }

    fun genderScreen(religion: String): Activity {
        tap(religionScreen(), religion)
        return next()
    }

    fun namesScreen(religion: String, gender: String): MainActivity {
        tap(genderScreen(religion), gender)
        return next() as MainActivity
    }

    /**
     * Measures and lays out at a fixed 1080 by 20000 size, so RecyclerView creates a child view
     * for every row these short lists hold.
     */
    fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.my_recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Titles of a religion or gender list; names of a names list. */
    fun titles(activity: Activity) =
        rows(activity).map { text(it, if (activity is MainActivity) R.id.NameTitle else R.id.ReligionNameTitle) }

    fun tap(activity: Activity, title: String) {
        // A title that is not shown gives index -1 and an exception. idle then runs whatever the
        // click posted.
        rows(activity)[titles(activity).indexOf(title)].performClick()
        idle()
    }
}
