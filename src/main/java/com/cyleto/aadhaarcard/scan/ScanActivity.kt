package com.cyleto.aadhaarcard.scan

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cyleto.aadhaarcard.BaseActivity
import com.cyleto.aadhaarcard.R
import com.google.zxing.integration.android.IntentIntegrator

/**
 * Starts the zxing scanner, which holds the camera, and shows the text of the code it read; a
 * cancelled scan closes the screen.
 */
class ScanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        hideCallMailBtn(true, true, true)
        findViewById<TextView>(R.id.toolbar_title).text = "Scan"
        enableBackBtn()

        // Only on a first creation. A recreated screen still receives the result of the scan it
        // already started, so starting another would stack a second scanner.
        if (savedInstanceState == null) {
            IntentIntegrator(this).initiateScan()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // zxing returns null for a request code that is not its own. Null contents means the scan
        // was cancelled.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data)
        } else if (result.contents == null) {
            finish()
        } else {
            findViewById<TextView>(R.id.scanResultTv).text = result.contents
        }
    }
}
