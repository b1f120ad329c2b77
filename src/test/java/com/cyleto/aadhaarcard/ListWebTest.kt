/*
 * Checks the list screen that a home tile opens, and the web screen. Taps go through the helpers
 * in Screens.kt, which read each started intent from Robolectric's shadow, so a test checks the
 * intent's action, data and extras rather than a real screen.
 */
package com.cyleto.aadhaarcard

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.aadhaarcard.Models.DataModel
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ListWebTest : AppTest() {

    @Test
    fun listShowsSortedItemsAndRoutesTaps() {
        val list: ListActivity = open(launch().tapTile("Contact UIDAI"))
        assertEquals("Contact UIDAI", list.title())
        // The AdView used here marks itself loaded as soon as loadAd is called.
        assertTrue(list.findViewById<AdView>(R.id.adView).isLoaded)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.callBtn).visibility)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emailBtn).visibility)
        val items = list.findViewById<RecyclerView>(R.id.recycler_list)
        assertEquals(listOf("Email UIDAI", "Enrolment Centres", "Toll Free 1947"), items.rowTexts(R.id.text_view))

        // Row taps are expected to route by content: the phone row dials tel:1947, the email row
        // sends to the address, and the centres row opens its URL in a screen.
        items.tap(R.id.text_view, "Toll Free 1947")
        val dial = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:1947", dial.dataString)
        items.tap(R.id.text_view, "Email UIDAI")
        val mail = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("help@uidai.gov.in"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        items.tap(R.id.text_view, "Enrolment Centres")
        assertEquals("https://bhuvan.nrsc.gov.in/aadhaar/", shadowOf(list).nextStartedActivity.getStringExtra("url"))

        assertEquals("tel:1947", list.tapped(R.id.callBtn)!!.dataString)
        // A mail app that accepts ACTION_SENDTO with a mailto: scheme is registered so that the
        // email button's intent has an activity to resolve to.
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(list.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(list.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        val mailTo = list.tapped(R.id.emailBtn)!!
        // The address is expected in EXTRA_EMAIL, not in the mailto: data.
        assertEquals("mailto:", mailTo.dataString)
        assertArrayEquals(arrayOf("help@uidai.gov.in"), mailTo.getStringArrayExtra(Intent.EXTRA_EMAIL))

        // Without a dialer, the row and the button both show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no registered activity resolves, which ACTION_DIAL now is.
        for (tap in listOf({ items.tap(R.id.text_view, "Toll Free 1947") }, { list.tapped(R.id.callBtn) })) {
            // Cleared each pass so each pass checks the toast from its own tap.
            ShadowToast.reset()
            tap()
            assertEquals("This opperation can not be performed on your device", ShadowToast.getTextOfLatestToast())
        }
    }

    /**
     * With no phoneNumber extra the call button is expected hidden, and a mailId that is a web
     * address makes the email button open that page in WebActivity instead of mail.
     */
    @Test
    fun listButtonsFollowThePassedContacts() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ListActivity::class.java)
            .putExtra("title", "Help").putExtra("temp", arrayListOf(DataModel()))
            .putExtra("mailId", "https://uidai.gov.in/en/contact-support.html")
        val list: ListActivity = open(intent)
        assertEquals(View.GONE, list.findViewById<View>(R.id.callBtn).visibility)
        val page = list.tapped(R.id.emailBtn)!!
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("https://uidai.gov.in/en/contact-support.html", page.getStringExtra("url"))
    }

    @Test
    fun webLoadsThePageSharesItAndCloses() {
        val web: WebActivity = open(launch().tapTile("My Aadhaar"))
        assertEquals("My Aadhaar", web.title())
        assertTrue(web.findViewById<AdView>(R.id.adView).isLoaded)
        assertEquals("https://myaadhaar.uidai.gov.in/", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The share tap is expected to start a chooser whose EXTRA_INTENT carries the text: the
        // app's name, link and description, a blank line, then the page title and URL.
        val share = web.tapped(R.id.shareBtn)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(
            "GovtGuide App\nhttp://applink.example/guide\nGuide to access all government pages quickly.\n\nMy Aadhaar - https://myaadhaar.uidai.gov.in/",
            share.getStringExtra(Intent.EXTRA_TEXT)
        )
        web.tapped(R.id.backArrow)
        assertTrue(web.isFinishing)
    }

    /**
     * A PDF address is expected wrapped in the embedded viewer URL, with the PDF's own address
     * appended unencoded.
     */
    @Test
    fun pdfLoadsThroughTheViewer() {
        val web: WebActivity = open(launch().tapTile("Valid Documents"))
        assertEquals(
            "http://drive.google.com/viewerng/viewer?embedded=true&url=https://uidai.gov.in/images/commdoc/valid_documents_list.pdf",
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        )
    }
}
