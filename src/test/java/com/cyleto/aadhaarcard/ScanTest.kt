/*
 * Checks that the scan button opens ScanActivity, which starts the scanner for a result, and how a
 * result fed back through Robolectric is handled.
 */
package com.cyleto.aadhaarcard

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cyleto.aadhaarcard.scan.ScanActivity
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScanTest : AppTest() {

    @Test
    fun scanButtonOpensTheScannerAndShowsWhatItRead() {
        val opened = launch().tapped(R.id.scanImv)
        val scan: ScanActivity = open(opened)
        val scanner = shadowOf(scan).nextStartedActivityForResult.intent
        assertEquals(CaptureActivity::class.java.name, scanner.component!!.className)
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "https://uidai.gov.in/"))
        assertEquals("https://uidai.gov.in/", scan.findViewById<TextView>(R.id.scanResultTv).text)

        // The same intent gives a fresh screen that starts the scanner again; a cancel with no
        // data is expected to close it.
        val cancelled: ScanActivity = open(opened)
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(cancelled.isFinishing)
    }
}
