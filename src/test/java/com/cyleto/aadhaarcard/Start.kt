package com.cyleto.aadhaarcard

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: runs the app from its launcher and prints the screen that opens. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // Goes through the splash, as a real start does.
        val home = launch()
        println("Screen: ${home.javaClass.simpleName}\nTitle: ${home.title()}")
        // Prints one line per tile, in the order shown.
        home.findViewById<RecyclerView>(R.id.recycler_home).rowTexts(R.id.textView).forEach { println("  Tile: $it") }
    }
}
