/*
 * Works through the BillingClient test hooks, which AppTest resets, and through Robolectric's
 * ShadowLog: interstitial displays are counted by their message under the "ads alex" tag, and
 * analytics events are read under the FirebaseAnalytics tag, where logEvent writes them.
 */
package com.cyleto.aadhaarcard

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cyleto.aadhaarcard.more.MoreActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The More screen, the purchase that removes ads, the ads themselves and the analytics events. */
class PaidTest : AppTest() {

    private fun openMore(): MoreActivity = open(launch().tapped(R.id.moreBtn))

    private fun interstitialsShown() =
        ShadowLog.getLogsForTag("ads alex").count { it.msg == "Code to be executed when the ad is displayed." }

    /**
     * A banner counts as shown only when it was loaded and is still visible.
     */
    private fun HomeActivity.bannerShown() = findViewById<AdView>(R.id.adView).run { isLoaded && visibility == View.VISIBLE }

    @Test
    fun moreScreenRatesSharesMailsAndSellsTheUpgrade() {
        // Listed so the price query finds the product and the screen can show its price.
        BillingClient.products += SkuDetails(PRODUCT, "₹99")
        val more = openMore()
        assertEquals("More", more.title())
        assertEquals("(₹99 for lifetime)", more.findViewById<TextView>(R.id.removeAdvAmountTv).text)
        assertEquals("market://details?id=com.cyleto.aadhaarcard", more.tapped(R.id.rateLayout)!!.dataString)
        assertEquals(Intent.ACTION_CHOOSER, more.tapped(R.id.shareLl)!!.action)
        val feedback = more.tapped(R.id.emailLayout)!!
        assertArrayEquals(arrayOf("support@mail.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Govt Guide- V1.0.2"))
        // purchaseResponse is still USER_CANCELED, code 1, from AppTest's reset, hence the failure
        // toast.
        more.tapped(R.id.removeAdsLayout)
        assertEquals("Failed to purchase responseCode: 1", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unpaidPurchaseFailsAndAdsStay() {
        val home = launch()
        home.tapTile("Remove Ads")
        advance(500)
        assertEquals("Failed to purchase responseCode: 1", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isPremiumUser())
        assertTrue(home.bannerShown())
        assertEquals(ASSET_TILES, home.tiles())
    }

    @Test
    fun successfulPurchaseRemovesAdsAndTheTile() {
        val home = launch()
        // With OK the billing client adds the purchase to ownedPurchases and reports it, so the
        // later launch still finds the user premium.
        BillingClient.purchaseResponse = BillingClient.BillingResponse.OK
        home.tapTile("Remove Ads")
        advance(500)
        assertTrue(home.isPremiumUser())
        assertEquals(ASSET_TILES - "Remove Ads", home.tiles())
        assertFalse(home.bannerShown())
        // A full minute with no interstitial shows that a premium user gets none, though 20 s is
        // the usual delay.
        advance(60000)
        assertEquals(0, interstitialsShown())
        assertEquals(ASSET_TILES - "Remove Ads", launch().tiles())
    }

    @Test
    fun ownedPurchaseMakesTheUserPremiumAtStart() {
        // Owned before launch, as if bought earlier, so premium is expected from the start-up
        // query alone.
        BillingClient.ownedPurchases += Purchase(PRODUCT)
        val home = launch()
        assertTrue(home.isPremiumUser())
        assertEquals(ASSET_TILES - "Remove Ads", home.tiles())
        assertFalse(home.bannerShown())
        assertEquals(View.GONE, openMore().findViewById<View>(R.id.removeAdsLayout).visibility)
    }

    @Test
    fun interstitialShowsAfterTheDelayUnlessPaused() {
        // Built directly rather than through launch() so the test keeps the controller and can
        // pause and resume it.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(home.get().bannerShown())
        // With the reset delay of 20000 ms, nothing shows at 19900 ms and one interstitial shows
        // at 20000.
        advance(19900)
        assertEquals(0, interstitialsShown())
        advance(100)
        assertEquals(1, interstitialsShown())
        // The second resume waits twice as long, and a pause cancels it.
        home.pause().resume()
        // 39900 ms is just short of the doubled 40000 ms delay, so the pause below lands before it
        // is due.
        advance(39900)
        home.pause()
        advance(60000)
        assertEquals(1, interstitialsShown())
        home.get().tapTile("My Aadhaar")
        assertEquals(1L, home.get().counter)
    }

    @Test
    fun tapsLogSelectContentEvents() {
        val home = launch()
        home.tapTile("My Aadhaar")
        open<ListActivity>(home.tapTile("Contact UIDAI")).tapped(R.id.callBtn)
        home.tapped(R.id.scanImv)
        val more = openMore()
        more.tapped(R.id.rateLayout)
        more.tapped(R.id.removeAdsLayout)
        // Each tap is expected to log one select_content event, in tap order; tile taps name the
        // home title and the tile, and list buttons name the list title and the action.
        assertEquals(
            listOf("Govt Guide - My Aadhaar", "Govt Guide - Contact UIDAI", "Contact UIDAI - CALL", "SCAN", "RATE", "PURCHASE CLICKED")
                .map { "select_content Bundle[{item_name=$it}]" },
            ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        )
    }
}
