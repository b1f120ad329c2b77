package com.cyleto.aadhaarcard

import android.content.Intent
import android.os.Bundle
import android.os.Handler

class SplashActivity : BaseActivity() {
    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds
    /**
     * Opens HomeActivity and closes the splash; it only returns early when the activity is
     * finishing.
     */
    internal val mRunnable: Runnable = Runnable {
        if (isFinishing) {
            return@Runnable
        }
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        //Initialize the Handler
        mDelayHandler = Handler()

        //Run the runnable after the delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }
}
