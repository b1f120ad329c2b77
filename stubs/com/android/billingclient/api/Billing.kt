// Stand-in for Google Play Billing, which no registry serves. It answers unpaid: it connects as the
// service does, on the main looper's next turn; the store holds no products and no owned purchases,
// and every purchase flow ends USER_CANCELED, until a test's own call changes the test hooks below.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    private val mainHandler = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResponse.OK)
        }
    }

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(ownedPurchases.toList())

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = products.filter { it.sku in params.skusList }.toMutableList()
        mainHandler.post { listener.onSkuDetailsResponse(BillingResponse.OK, found) }
    }

    /**
     * No purchase screen opens here, unlike Play Billing, and the answer comes from
     * purchaseResponse alone; with OK the purchase joins ownedPurchases at once, so queryPurchases
     * reports it from then on.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val responseCode = purchaseResponse
        val purchases = if (responseCode == BillingResponse.OK) mutableListOf(Purchase(params.sku)) else null
        purchases?.let { ownedPurchases += it }
        mainHandler.post { purchasesUpdatedListener.onPurchasesUpdated(responseCode, purchases) }
        return BillingResponse.OK
    }

    class Builder {
        private lateinit var listener: PurchasesUpdatedListener

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(listener)
    }

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {
        /** Test hooks: only a test's own call fills these or sets the flow's answer. */
        val products = mutableListOf<SkuDetails>()
        val ownedPurchases = mutableListOf<Purchase>()
        var purchaseResponse = BillingResponse.USER_CANCELED

        fun newBuilder(context: Context) = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?)
}

class Purchase(val sku: String) {
    class PurchasesResult(private val purchasesList: List<Purchase>) {
        fun getPurchasesList() = purchasesList
    }
}

class SkuDetails(val sku: String, val price: String)

class SkuDetailsParams private constructor(val skusList: List<String>) {
    class Builder {
        private var skusList = listOf<String>()

        fun setSkusList(skusList: List<String>) = apply { this.skusList = skusList }

        /**
         * The SKU type is ignored here and the query matches on SKU alone, while Play Billing
         * queries by the given type.
         */
        fun setType(type: String) = this

        fun build() = SkuDetailsParams(skusList)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val sku: String) {
    class Builder {
        private var sku = ""

        fun setSku(sku: String) = apply { this.sku = sku }

        fun setType(type: String) = this

        fun build() = BillingFlowParams(sku)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
