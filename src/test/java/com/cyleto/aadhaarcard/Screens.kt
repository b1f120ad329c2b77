package com.cyleto.aadhaarcard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

const val PRODUCT = "com.cyleto.voteridcard.free.prime_user"
val ASSET_TILES = listOf("My Aadhaar", "UIDAI Website", "Valid Documents", "Contact UIDAI", "Other Services", "Remove Ads")

/** Runs the app in Robolectric; after each test the stand-ins and shared settings are back as the app starts. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // Companion fields and system properties outlive a test in the same JVM, so each one is reset
    // here to its starting value.
    @After
    fun resetStandIns() {
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
        BaseActivity.interstitialAdDelay = 20000
        BillingClient.products.clear()
        BillingClient.ownedPurchases.clear()
        BillingClient.purchaseResponse = BillingClient.BillingResponse.USER_CANCELED
    }
}

/** Runs the main looper on by the given time, so posted work and delays come due. */
fun advance(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

/** Starts the app as the launcher does and returns the screen that the splash opens. */
fun launch(): HomeActivity {
    val app = RuntimeEnvironment.getApplication()
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
    // The splash opens home after 3000 ms.
    advance(3000)
    val home = shadowOf(splash.get()).nextStartedActivity
    splash.pause().stop().destroy()
    return open(home)
}

/** Creates and shows the activity that an intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent?): T {
    // Needs an explicit intent; without a component this throws.
    val type = Class.forName(intent!!.component!!.className) as Class<T>
    // The 500 ms lets posted work, such as billing setup and ad loads, run before the test looks.
    return Robolectric.buildActivity(type, intent).setup().get().also { advance(500) }
}

/** The tile titles that the home screen shows. */
fun HomeActivity.tiles() = findViewById<RecyclerView>(R.id.recycler_home).rowTexts(R.id.textView)

/** Taps the home tile with the given title and returns the intent that the tap started, if any. */
fun HomeActivity.tapTile(title: String): Intent? {
    findViewById<RecyclerView>(R.id.recycler_home).tap(R.id.textView, title)
    // Null when nothing was started. Reading it also removes it, so a later call sees only newer
    // starts.
    return shadowOf(this).nextStartedActivity
}

/** Taps a view and returns the intent that the tap started, if any. */
fun Activity.tapped(id: Int): Intent? {
    findViewById<View>(id).performClick()
    advance(500)
    return shadowOf(this).nextStartedActivity
}

fun Activity.title() = findViewById<TextView>(R.id.toolbar_title).text.toString()

/** The texts of the rows that a list shows, top to bottom. */
fun RecyclerView.rowTexts(textId: Int): List<String> {
    // A RecyclerView makes no rows until it is laid out. At 4000 px tall every row here fits; rows
    // beyond that height would be missing.
    measure(0, 0)
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(textId).text.toString() }
}

/** Taps the row of a list that shows the given text. */
fun RecyclerView.tap(textId: Int, text: String) {
    rowTexts(textId)
    (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(textId).text == text }.performClick()
    advance()
}
