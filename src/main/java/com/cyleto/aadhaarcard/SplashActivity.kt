package com.cyleto.aadhaarcard

import android.os.Bundle
import android.os.Handler

class SplashActivity : BaseActivity() {
    private var mDelayHandler: Handler? = null
    /**
     * 3000 ms, three seconds.
     */
    private val SPLASH_DELAY: Long = 3000 //3 seconds
    /**
     * Only returns early when the activity is finishing; it does nothing else when it runs.
     */
    internal val mRunnable: Runnable = Runnable {
        if (isFinishing) {
            return@Runnable
        }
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
