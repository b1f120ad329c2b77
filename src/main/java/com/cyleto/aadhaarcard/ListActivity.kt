/*
 * Shows a sorted, single-column list of DataModel items passed in the launching intent and routes
 * each tap by the item's screenType: dialing a number, composing an email, or opening a web page
 * through the inherited openWebPage. Optional "mailId" and "phoneNumber" extras drive the toolbar
 * mail and call buttons, which stay hidden when their extra is absent. Every tap path first logs a
 * Firebase "select_content" event whose item_name starts with the "title" extra. A banner ad is
 * requested only for non-premium users.
 */
package com.cyleto.aadhaarcard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyleto.aadhaarcard.Adapter.TableListAdapter
import com.cyleto.aadhaarcard.Models.DataModel

class ListActivity : BaseActivity() {
    /**
     * Assigned by the adapter's click callback just before openNextPage runs; openNextPage and
     * startEmail read it, so they are reached only from that callback.
     */
    private lateinit var selectedObj: DataModel
    private lateinit var arr: ArrayList<DataModel>
    private lateinit var callNumber: String
    lateinit var firebaseAnalytics:FirebaseAnalytics
    private lateinit var mailID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setUpCallBtn()

        setUpMailBtn()

        checkAndSetupTopButtons()

        // A missing "showScanner" extra is passed as 0.
        enableScanner(intent.getIntExtra("showScanner", 0))

        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.toolbar_title).text = title

        // The "temp" extra must hold an ArrayList of DataModel; if it is missing or of another
        // type, this cast throws and onCreate stops.
        arr = intent.getSerializableExtra("temp") as ArrayList<DataModel>
        // Sorts in place with String.compareTo, which is case-sensitive, so "Zebra" sorts before
        // "apple"; an item with a null title throws here.
        arr.sortWith(Comparator { data1, data2 -> data1.title!!.compareTo(data2.title!!) })

        val recyclerList = findViewById<RecyclerView>(R.id.recycler_list)
        // A grid with one span in vertical orientation lays the items out as a plain vertical
        // list.
        recyclerList.layoutManager = GridLayoutManager(
            this,
            1, LinearLayoutManager.VERTICAL, false
        )
        // The click callback set next stores the tapped item in selectedObj before it calls
        // openNextPage, and openNextPage depends on that order.
        recyclerList.adapter = TableListAdapter(arr)

        (recyclerList.adapter as TableListAdapter).onItemClick = { mObj->
            selectedObj = mObj
            openNextPage()
        }
        mAdView = findViewById(R.id.adView)
        // Premium users never send an ad request, and GONE removes the banner from the layout.
        if(!isPremiumUser()) {
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        }else{
            mAdView.visibility = View.GONE
        }

        enableBackBtn()
    }

    private fun checkAndSetupTopButtons(){

        var needToHideMailBtn = true
        var needToHideCallBtn = true
        if(intent.hasExtra("mailId")){
            mailID = intent.getSerializableExtra("mailId") as String
            if(mailID != null){
                needToHideMailBtn = false
            }
        }

        if(intent.hasExtra("phoneNumber")){
            callNumber = intent.getSerializableExtra("phoneNumber") as String
            if(callNumber != null){
                needToHideCallBtn = false
            }
        }

        super.hideCallMailBtn(needToHideCallBtn, needToHideMailBtn, true)

    }

    private fun openNextPage(){
        counter = 1
        val title = intent.getStringExtra("title")
        var bundle = Bundle()
        bundle.putString("item_name", "$title - ${selectedObj.title}")
        firebaseAnalytics.logEvent("select_content", bundle)


        // Kotlin's equals on a nullable String is null-safe, so a null screenType falls through to
        // the web page branch. The call branch reuses the bundle, and putString overwrites
        // item_name, so title "Banks" logs "Banks - Foo" and then "Banks - CALL".
        if(selectedObj.screenType.equals("call")){
            bundle.putString("item_name", "$title - CALL")
            firebaseAnalytics.logEvent("select_content", bundle)
            dial(selectedObj.phoneNumber)
        }
        else if(selectedObj.screenType.equals("email")){
            startEmail()
        }
        else{
            openWebPage(selectedObj.title, selectedObj.url, selectedObj)
        }
    }

    private fun startEmail(){
        var bundle = Bundle()
        val title = intent.getStringExtra("title")
        bundle.putString("item_name", "$title - MAIL")
        firebaseAnalytics.logEvent("select_content", bundle)
        val intent = Intent(Intent.ACTION_SEND)

        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(selectedObj.mailId))

        intent.type = "text/plain"
        // Get the package manager
        val pm = packageManager


        // get a list of apps that are appropriate for the intent and their metadata
        val resInfo = pm.queryIntentActivities(intent, 0)

        // Prefer the last Gmail activity found, if any
        var ri : ResolveInfo? = null
        // Entries without activity info or a package name are skipped. An entry is kept if its
        // package ends in ".gm" or its activity name contains "gmail" in any case, and later
        // matches overwrite earlier ones.
        for (info in resInfo) {
            if (info == null || info.activityInfo == null) {
                continue
            } else if (info.activityInfo.packageName == null) {
                continue
            }
            if (!info.activityInfo.packageName.endsWith(".gm")) {
                if (!info.activityInfo.name.toLowerCase()
                        .contains("gmail")
                ) continue
            }
            ri = info
        }
        // With no match the intent stays implicit, and the system picks the handler.
        if (ri != null && ri.activityInfo != null && ri.activityInfo.packageName != null) {
            intent.setClassName(
                ri.activityInfo.packageName,
                ri.activityInfo.name
            )
        }

        startActivity(intent)
    }

    private fun setUpCallBtn() {
        val callBtn = findViewById<ImageButton>(R.id.callBtn)
        callBtn?.setOnClickListener {
            counter = 1
            var bundle = Bundle()
            val title = intent.getStringExtra("title")
            bundle.putString("item_name", "$title - CALL")
            firebaseAnalytics.logEvent("select_content", bundle)
            // Uses the number read in checkAndSetupTopButtons; this button is hidden when no
            // phoneNumber extra was given.
            dial(callNumber)

        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; on a
     * device without a dialer the user gets the toast instead.
     */
    private fun dial(number: String?) {
        try {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$number")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@ListActivity,
                "This opperation can not be performed on your device", Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setUpMailBtn() {
        val emailBtn = findViewById<ImageButton>(R.id.emailBtn)
        emailBtn?.setOnClickListener {
            var bundle = Bundle()
            val title = intent.getStringExtra("title")
            bundle.putString("item_name", "$title - MAIL")
            firebaseAnalytics.logEvent("select_content", bundle)

            // A mail value containing "http" in any case is treated as a contact web page rather
            // than an address, opened inside WebActivity (a new DataModel's openCustomWeb is 0).
            if (mailID?.contains("http", true) == true) {
                openWebPage(title, mailID, DataModel())
            } else openMail()
        }
    }

    private fun openMail() {
        counter = 1
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:") // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailID))
        // When no app handles mailto, the tap does nothing, unlike dial, which shows a toast.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Hides the banner loaded in onCreate once a premium purchase is reported.
     */
    override fun premiumAccountPurchasedSuccessfully() {
        mAdView.visibility = View.GONE
    }
}
