/*
 * Screen of extra actions: rate the app, share it, send feedback by email, and buy the premium
 * product that removes ads. It relies on BaseActivity for getPref, isPremiumUser, shareData and
 * purchasePremiumAccount. It also overrides BaseActivity's onAmountFetched and
 * premiumAccountPurchasedSuccessfully to refresh the price label and the buy row. The buy row is
 * shown only when disablePayOption is false and the user is not premium, checked at creation and
 * again after a purchase. The rate, share, email and buy clicks each log a SELECT_CONTENT
 * analytics event carrying an item name before acting.
 */
package com.cyleto.aadhaarcard.more

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyleto.aadhaarcard.BaseActivity
import com.cyleto.aadhaarcard.R

class MoreActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any click listener is attached, so every handler can use it.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics;
    /**
     * When true, the buy row is hidden whatever the premium state; it starts false and is not
     * reassigned in this class.
     */
    private var disablePayOption: Boolean = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        findViewById<TextView>(R.id.toolbar_title).text = "More";
        findViewById<ImageButton>(R.id.callBtn).visibility = View.GONE;
        findViewById<ImageButton>(R.id.emailBtn).visibility = View.GONE;
        findViewById<ImageButton>(R.id.backArrow).visibility = View.VISIBLE;

        findViewById<ImageButton>(R.id.backArrow).setOnClickListener {
            onBackPressed();
        }

        findViewById<RelativeLayout>(R.id.rateLayout).setOnClickListener {
            rateApp();
        }

        findViewById<RelativeLayout>(R.id.shareLl).setOnClickListener {
            counter = 1L;
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "MAIL")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            shareData();
        }

        findViewById<RelativeLayout>(R.id.emailLayout).setOnClickListener {
            shareToGMail()
        }

        findViewById<RelativeLayout>(R.id.removeAdsLayout).setOnClickListener {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "PURCHASE CLICKED")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            purchasePremiumAccount();
        }

        // Example: a non-premium user with disablePayOption false sees the row; once the flag is
        // stored, premiumAccountPurchasedSuccessfully hides it.
        if(disablePayOption){
            findViewById<RelativeLayout>(R.id.removeAdsLayout).visibility = View.GONE;
        } else {
            if (isPremiumUser()) {
                findViewById<RelativeLayout>(R.id.removeAdsLayout).visibility = View.GONE;
            } else {
                findViewById<RelativeLayout>(R.id.removeAdsLayout).visibility = View.VISIBLE;
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so a price stored while the screen
     * was away is shown.
     */
    override fun onResume() {
        super.onResume()
        onAmountFetched();
    }

    /**
     * Reads the price stored by BillingManager.getProductDetail; while none is stored (null) the
     * label keeps its layout text. Example: a stored "₹99" shows "(₹99 for lifetime)".
     */
    override fun onAmountFetched(){
        var amount = getPref().getString("premiumUserAmount", null);
        amount?.let {
            findViewById<TextView>(R.id.removeAdvAmountTv).text = "($amount for lifetime)"
        }
    }

    fun shareToGMail() {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "MAIL")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)

        // Footer placed below the user's message, carrying the SDK level; on API 30 it reads "from
        // Android- 30".
        val text =
            "\n\n\n==================\nGovt Guide- V1.0.2\nfrom Android- "+Build.VERSION.SDK_INT +
            "\n==================";

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Send us your Feedback")
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        emailIntent.type = "text/plain";

        // Prefer the Gmail app when it is installed
        var emailApp : ResolveInfo? = null;
        // Lists every activity that can handle the send intent; the loop keeps the last match
        // whose package ends in ".gm" or whose activity name contains "gmail".
        val resInfo: List<ResolveInfo> = packageManager.queryIntentActivities(emailIntent, 0);
        for (info in resInfo) {
            if (info != null && info.activityInfo != null && info.activityInfo.packageName != null && (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.lowercase().contains("gmail"))) {
                emailApp = info;
            }
        }
        // With no match the intent stays implicit, so the system picks or asks the user which app
        // handles it.
        if(emailApp != null && emailApp.activityInfo != null && emailApp.activityInfo.packageName != null) {
            emailIntent.setClassName(emailApp.activityInfo.packageName, emailApp.activityInfo.name)
        }

        startActivity(emailIntent);
    }

    fun rateApp() {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "RATE")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)

        // The market scheme opens the store app's page for this app's package name.
        val playstoreUrl = "market://details?id=" + packageName
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playstoreUrl)))
    }

    /**
     * Repeats the visibility check from onCreate, now reading the premium flag that BillingManager
     * has stored.
     */
    override fun premiumAccountPurchasedSuccessfully() {
        if(disablePayOption){
            findViewById<RelativeLayout>(R.id.removeAdsLayout).visibility = View.GONE;
        } else {
            if (isPremiumUser()) {
                findViewById<RelativeLayout>(R.id.removeAdsLayout).visibility = View.GONE;
            } else {
                findViewById<RelativeLayout>(R.id.removeAdsLayout).visibility = View.VISIBLE;
            }
        }
    }
}
