// Written by hand in place of the kotlin-android-extensions accessors for activity_main, which
// Maven's Kotlin compiler cannot generate: each finds its view by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import com.cyleto.aadhaarcard.R

/**
 * Looks the view up on every call; the generated accessors cache views.
 */
val Activity.sortBtn: ImageButton get() = findViewById(R.id.sortBtn)
val Activity.moreBtn: ImageButton get() = findViewById(R.id.moreBtn)
val Activity.blankIcon: ImageView get() = findViewById(R.id.blankIcon)
