package com.selmerex.kidsname

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

/**
 * Shows the splash layout for 2500 ms, then replaces itself with ReligionActivity.
 */
class SplashActivity : AppCompatActivity() {

    private var mDelayHandler: android.os.Handler? = null
    private val SPLASH_DELAY: Long = 2500 //2500

    internal val mRunnable: Runnable = Runnable {
        // If the user backs out during the delay, the activity is finishing and no next screen is
        // started.
        if (!isFinishing) {

            val intent = Intent(applicationContext, ReligionActivity::class.java)
            startActivity(intent)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mDelayHandler = Handler()

        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)

    }

    // A rotation destroys this instance without finishing it; its pending callback would open the
    // next screen a second time.
    override fun onDestroy() {
        mDelayHandler?.removeCallbacks(mRunnable)
        super.onDestroy()
    }

}
