// Stand-in for Google Mobile Ads, which no registry serves. It makes no network call: every
// request fills at once with a blank ad, so loadAd reports onAdLoaded and show() reports
// onAdOpened then onAdClosed.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, onInitializationComplete: () -> Unit) = onInitializationComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}

/** A banner: its blank ad is the view's own background. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        isLoaded = false
        adListener?.onAdOpened()
        // Here the ad closes at once; a real interstitial closes only when it is dismissed.
        adListener?.onAdClosed()
    }
}
