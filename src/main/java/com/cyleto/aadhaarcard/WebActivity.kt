/*
 * Shows the "url" extra in a zoomable, JavaScript-enabled WebView under the "title" extra, with
 * the call and mail buttons hidden and a share button carrying the title and URL. A URL ending in
 * "pdf" goes to the Google Drive viewer, and onCreate returns at once. Any other URL loads
 * directly, and only that path sets up the banner ad and the back button.
 */
package com.cyleto.aadhaarcard

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.gms.ads.AdRequest

class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        super.hideCallMailBtn(true, true, false)
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        super.setUpShareBtn("\n$title - $url")

        findViewById<TextView>(R.id.toolbar_title).text = title
        val wv = findViewById<WebView>(R.id.webView)
        wv.settings.javaScriptEnabled = true
        wv.settings.loadWithOverviewMode = true
        wv.settings.useWideViewPort = true
        wv.settings.supportZoom()
        wv.settings.builtInZoomControls = true

        val progressBar = findViewById<ProgressBar>(R.id.progress_horizontal)
        // Compares the text after the last dot exactly, so "form.pdf" matches but "form.PDF" does
        // not.
        if(url.substringAfterLast(".").equals("pdf")){
                wv.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=$url")
            progressBar.visibility = View.GONE
            return
        }else{
            wv.webViewClient = object : WebViewClient() {
                // Returning false makes the WebView load every link itself instead of handing it
                // to a browser.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return false
                }

                // The bar is hidden after the first page finishes and is not shown again for later
                // pages.
                override fun onPageFinished(view: WebView?, url: String?) {
                    progressBar.visibility = View.GONE
                }
            }
            wv.loadUrl(url)
        }

        mAdView = findViewById(R.id.adView)
        if(isPremiumUser()) {
            mAdView.visibility = View.GONE
        }else{
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        }


        enableBackBtn()
    }

    override fun premiumAccountPurchasedSuccessfully() {
        mAdView.visibility = View.GONE
    }

}
