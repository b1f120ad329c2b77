/*
 * Checks which tiles the home screen shows, how remote config and the sort sheet change them, and
 * where each tile leads. Before launch() a test writes a temporary JSON file of parameter values
 * and points FirebaseRemoteConfig at it through a system property, because fetchAndActivate reads
 * the named file each time it runs. AppTest clears that property and puts interstitialAdDelay back
 * after each test.
 */
package com.cyleto.aadhaarcard

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyleto.aadhaarcard.widgets.OptionsBottomSheetFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class HomeTest : AppTest() {

    /** Points the remote-config stand-in at a parameter file whose Data_Latest holds these entries. */
    private fun remoteData(vararg entries: String) = remoteConfig("""{"list":[${entries.joinToString()}]}""")

    /**
     * A null data leaves Data_Latest out of the file, since putOpt skips null values;
     * Interstitial_Ad_Interval is written as 30 every time.
     */
    private fun remoteConfig(data: String?) {
        val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
        file.writeText(JSONObject().put("Interstitial_Ad_Interval", 30).putOpt("Data_Latest", data).toString())
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.path)
    }

    /**
     * Each tile's id is the length of its title, so "Passport Seva" gets 13 and "e-District" gets
     * 10, which fixes their order when tiles are sorted by id.
     */
    private fun entry(title: String, vararg tiles: String) =
        """{"title":"$title","list":[${tiles.joinToString { """{"id":${it.length},"title":"$it"}""" }}]}"""

    @Test
    fun remoteConfigReplacesTheTilesAndSetsTheAdDelay() {
        remoteData(entry("Govt Guide", "Passport Seva", "e-District"))
        val home = launch()
        // e-District (id 10) is expected ahead of Passport Seva (id 13), and none of the asset
        // tiles remain.
        assertEquals(listOf("e-District", "Passport Seva"), home.tiles())
        // The interval of 30 from the file is expected back as 30000 milliseconds.
        assertEquals(30000L, BaseActivity.interstitialAdDelay)
    }

    @Test
    fun assetTilesStayWithoutOneUsableRemoteEntry() {
        // A path that cannot be read makes the fetch fail, so the tiles and the 20000 ms delay are
        // expected as AppTest leaves them.
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, "/nonexistent/remote.json")
        assertEquals(ASSET_TILES, launch().tiles())
        assertEquals(20000L, BaseActivity.interstitialAdDelay)
        // Each launch below gets one unusable value: an entry whose title is not Govt Guide, two
        // entries with the same title, no Data_Latest key, and a Data_Latest cut off mid-JSON.
        remoteData(entry("Another App", "Passport Seva"))
        assertEquals(ASSET_TILES, launch().tiles())
        remoteData(entry("Govt Guide", "Passport Seva"), entry("Govt Guide", "e-District"))
        assertEquals(ASSET_TILES, launch().tiles())
        remoteConfig(null)
        assertEquals(ASSET_TILES, launch().tiles())
        remoteConfig("""{"list":[""")
        assertEquals(ASSET_TILES, launch().tiles())
    }

    private fun openSortSheet(home: HomeActivity): View {
        home.tapped(R.id.sortBtn)
        return (home.supportFragmentManager.findFragmentByTag("currency_options") as OptionsBottomSheetFragment).requireView()
    }

    @Test
    fun sortSheetReordersTheTilesAndKeepsTheChoice() {
        val home = launch()
        val sheet = openSortSheet(home)
        assertEquals("Sorted By: Most Popular", sheet.findViewById<TextView>(R.id.header_tv).text)
        val options = sheet.findViewById<RecyclerView>(R.id.options_rv)
        assertEquals(listOf("Most Popular", "A-Z"), options.rowTexts(R.id.item_tv))
        options.tap(R.id.item_tv, "A-Z")
        // Picking an option is expected to dismiss the sheet as well as reorder the grid.
        assertNull(home.supportFragmentManager.findFragmentByTag("currency_options"))
        assertEquals(ASSET_TILES.sorted(), home.tiles())

        val next = launch()
        assertEquals(ASSET_TILES.sorted(), next.tiles())
        val nextSheet = openSortSheet(next)
        assertEquals("Sorted By: A-Z", nextSheet.findViewById<TextView>(R.id.header_tv).text)
        nextSheet.findViewById<View>(R.id.cancel_tv).performClick()
        advance()
        assertNull(next.supportFragmentManager.findFragmentByTag("currency_options"))
        assertEquals(ASSET_TILES.sorted(), next.tiles())
    }

    @Test
    fun tileTapsOpenTheirScreens() {
        val home = launch()
        val list = home.tapTile("Contact UIDAI")!!
        assertEquals(ListActivity::class.java.name, list.component!!.className)
        assertEquals("Contact UIDAI", list.getStringExtra("title"))
        assertEquals(3, (list.getSerializableExtra("temp") as List<*>).size)
        assertEquals(0, list.getIntExtra("showScanner", -1))
        assertEquals("help@uidai.gov.in", list.getStringExtra("mailId"))
        assertEquals("1947", list.getStringExtra("phoneNumber"))

        val child: HomeActivity = open(home.tapTile("Other Services"))
        assertEquals("Other Services", child.title())
        assertEquals(listOf("DigiLocker", "PAN Services"), child.tiles())

        val web = home.tapTile("My Aadhaar")!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://myaadhaar.uidai.gov.in/", web.getStringExtra("url"))

        val outside = home.tapTile("UIDAI Website")!!
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://uidai.gov.in/", outside.dataString)
    }
}
