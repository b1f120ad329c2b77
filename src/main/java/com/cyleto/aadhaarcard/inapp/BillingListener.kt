/*
 * Callbacks through which BillingManager reports a completed purchase and the fetched price.
 */
package com.cyleto.aadhaarcard.inapp

interface BillingListener {

    fun onPurchasedSuccessfully()

    fun onPriceFetched(price:String)

}
