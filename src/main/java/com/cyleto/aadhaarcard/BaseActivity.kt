/*
 * Base screen that sets the shared layout and status-bar colour, turns on crash reporting in
 * release builds, and prepares interstitial ads and billing for users who are not premium. Each
 * resume schedules an interstitial on a delay that grows with counter, and each pause cancels it.
 * Opening a web page or tapping share resets counter to 1, so the next resume uses the base delay
 * again. Billing callbacks reach subclasses through the overridable hooks, and the toolbar helpers
 * show or hide buttons and start web, share or scan screens.
 */
package com.cyleto.aadhaarcard

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.cyleto.aadhaarcard.Models.DataModel
import com.cyleto.aadhaarcard.inapp.BillingListener
import com.cyleto.aadhaarcard.inapp.BillingManager
import com.cyleto.aadhaarcard.scan.ScanActivity
import io.fabric.sdk.android.Fabric

open class BaseActivity : AppCompatActivity() {



    companion object{
        /**
         * Milliseconds, because it is passed to Handler.postDelayed. It sits in the companion
         * object, so every instance shares it.
         */
        var interstitialAdDelay: Long =20000
    }

    lateinit var mAdView: AdView
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * Holds every pending interstitial show, so onPause and removeAD can cancel all of them with
     * removeCallbacksAndMessages(null).
     */
    var postDelayed: Handler = Handler()
    /**
     * Multiplier for interstitialAdDelay. It starts at 1, goes up on each resume, and openWebPage
     * and the share click set it back to 1.
     */
    var counter = 1L
    /**
     * Stays null for premium users, so purchasePremiumAccount has nothing to call for them.
     */
    private var billingManager: BillingManager? = null

    /**
     * The fetched price string is dropped; only the onAmountFetched hook is triggered.
     */
    var billingList: BillingListener = object : BillingListener {
        override fun onPriceFetched(price: String) {
            onAmountFetched()
        }

        override fun onPurchasedSuccessfully() {
            premiumAccountPurchasedSuccessfully()
        }
    }

    protected open fun onAmountFetched() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)

        // The comparison ignores case, so any casing of "release" enables Crashlytics.
        if ("release".equals(BuildConfig.BUILD_TYPE, ignoreCase = true)) {
            Fabric.with(this, Crashlytics())
        }


        getStatusbarcolor()

        MobileAds.initialize(this) {}
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_Ad)

        if (!isPremiumUser()) {
            // The ad is preloaded so it can already be loaded when the delayed show runs.
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }

        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("ads alex", "Code to be executed when an ad finishes loading.")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                Log.d("ads alex", "Code to be executed when an ad request fails.")

            }

            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.d("ads alex", "Code to be executed when the ad is displayed.")

            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.d("ads alex", "Code to be executed when the user clicks on an ad.")

            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.d("ads alex", "Code to be executed when the user has left the app.")

            }

            override fun onAdClosed() {
                // Loads a new ad after each close so a later scheduled show has one ready. Premium
                // users get no reload.
                if (!isPremiumUser()) {
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                }
            }
        }


        // The billing manager is created and initialised, then checks for an earlier purchase,
        // then fetches the price, in that order.
        if (!isPremiumUser()) {
            billingManager = BillingManager(billingList, this)
            billingManager?.init()
            billingManager?.isItemalreadyPurchased()

            // to Fetch the product price
            billingManager?.getProductDetail()

        }
    }

    override fun onResume() {
        super.onResume()

        // The ad delay grows with every resume until counter is reset
        getDisplayAD(interstitialAdDelay * counter)
        // The increment comes after scheduling, so resumes give 20000, 40000 and then 60000 ms
        // until something resets counter.
        counter++
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending show so it cannot fire while the screen is in the background.
        postDelayed.removeCallbacksAndMessages(null);
    }

    fun removeAD() {
        postDelayed.removeCallbacksAndMessages(null);

    }


    /**
     * If the ad is not loaded when the timer fires, nothing is shown and nothing is scheduled
     * again.
     */
    fun getDisplayAD(time: Long) {
        if (isPremiumUser()) return


        postDelayed.postDelayed({
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
        }, time)


    }

    fun getStatusbarcolor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.appBrand)
        }

    }


    /**
     * For each flag, true hides the button (GONE) and false shows it. The layout must contain all
     * three ids.
     */
    fun hideCallMailBtn(hideCall: Boolean, hideMail: Boolean, hideShare: Boolean) {
        val callBtn = findViewById<ImageButton>(R.id.callBtn)
        if (hideCall) {
            callBtn.visibility = View.GONE
        } else {
            callBtn.visibility = View.VISIBLE

        }

        val emailBtn = findViewById<ImageButton>(R.id.emailBtn)
        if (hideMail) {
            emailBtn.visibility = View.GONE

        } else {
            emailBtn.visibility = View.VISIBLE
        }


        val shareBtn = findViewById<ImageButton>(R.id.shareBtn)


        if (hideShare) {
            shareBtn.visibility = View.GONE
        } else {
            shareBtn.visibility = View.VISIBLE
        }

    }


    open fun onScannerClicked() {

    }


    /**
     * Nothing opens if selectedObj, its openCustomWeb or url is null. An openCustomWeb of 0 opens
     * WebActivity with "title" and "url" extras, and any other value sends the url to an external
     * ACTION_VIEW handler.
     */
    fun openWebPage(withTitle: String?, url: String?, selectedObj: DataModel?) {
        counter = 1
        if (selectedObj?.openCustomWeb != null) {
            if (selectedObj.openCustomWeb?.toInt() == 0) {
                url?.let {
                    val intent = Intent(this@BaseActivity, WebActivity::class.java)
                    intent.putExtra("title", withTitle)
                    intent.putExtra("url", url)
                    startActivity(intent)
                }
            } else {
                url?.let {
                    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(openURL)
                }


            }
        }
    }


    fun setUpShareBtn(strToAdd: String?) {
        val shareBtn = findViewById<ImageButton>(R.id.shareBtn)
        // The safe call means nothing happens if the layout has no share button.
        shareBtn?.setOnClickListener {
            counter = 1
            shareData(strToAdd)
        }
    }


    fun shareData(strToAdd: String? = null) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GovtGuide App")
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "GovtGuide App" + "\n" + "http://applink.example/guide" + "\n" + "Guide to access all government pages quickly."
        )

        // This putExtra uses the same key, so it replaces the default text with the same text plus
        // strToAdd on a new line.
        strToAdd?.let {
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "GovtGuide App" + "\n" + "http://applink.example/guide" + "\n" + "Guide to access all government pages quickly." + "\n" + strToAdd
            )
        }
        startActivity(Intent.createChooser(sendIntent, "Share link!"))
    }


    /**
     * Shows the back arrow and hands its click to onBackPressed.
     */
    fun enableBackBtn() {
        val backArrow = findViewById<ImageButton>(R.id.backArrow)
        backArrow.visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.backArrow).setOnClickListener {
            onBackPressed()
        }
    }

    fun enableScanner(value: Int? = 0) {
        // Only 1 shows the scan button; the default 0, null and every other value hide it. The
        // click listener is set in both cases.
        if (value == 1) {
            val scanImv = findViewById<ImageButton>(R.id.scanImv)
            scanImv.visibility = View.VISIBLE

        } else {
            val scanImv = findViewById<ImageButton>(R.id.scanImv)
            scanImv.visibility = View.GONE
        }
        findViewById<ImageButton>(R.id.scanImv).setOnClickListener {
            onScannerClicked()
            val intent = Intent(this, ScanActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * Hook that subclasses override to react after the billing listener reports a successful
     * purchase.
     */
    protected open fun premiumAccountPurchasedSuccessfully() {

    }

    /**
     * Does nothing for premium users, or when billingManager was never created.
     */
    protected fun purchasePremiumAccount() {
        if (isPremiumUser()) {
            return
        }
        billingManager?.checkPurchase()
    }

    fun isPremiumUser(): Boolean {
        // Reads from this activity's getPreferences store and defaults to false when the key is
        // absent.
        return getPref().getBoolean("premiumUser", false)
    }

    fun getPref(): SharedPreferences {
        return getPreferences(Context.MODE_PRIVATE)
    }

}
