/*
 * Checks the splash delay and what the home screen shows on a plain launch.
 */
package com.cyleto.aadhaarcard

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun splashOpensHomeAfterItsDelay() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 2900 ms no screen has started yet; the next 100 ms reaches the 3000 ms delay, when
        // the home screen starts and the splash finishes.
        advance(2900)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        advance(100)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launcherReachesHomeShowingTheAssetTiles() {
        val home = launch()
        assertEquals("Govt Guide", home.title())
        // Sorted by id, the hideOnAndroid tile left out.
        assertEquals(ASSET_TILES, home.tiles())
        val grid = home.findViewById<RecyclerView>(R.id.recycler_home)
        // The grid is expected in two columns, with the tile's image shown and the sort, more and
        // scan buttons visible.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById<ImageView>(R.id.image_view).visibility)
        for (button in listOf(R.id.sortBtn, R.id.moreBtn, R.id.scanImv)) {
            assertEquals(View.VISIBLE, home.findViewById<View>(button).visibility)
        }
    }
}
