/*
 * Sells one in-app product through a Play Billing client and records ownership as the
 * "premiumUser" preference of the given activity. init must run first: it builds the client with
 * this object as purchase listener and starts the connection. The other public methods check
 * isReady and, while the client is not ready, re-post themselves every 200 ms on a Handler.
 * checkPurchase queries the product and then launches the purchase flow, whose result arrives in
 * onPurchasesUpdated. isItemalreadyPurchased restores ownership from known purchases, and
 * getProductDetail fetches the price, stores it under "premiumUserAmount" and hands it to
 * onPriceFetched.
 */
package com.cyleto.aadhaarcard.inapp

import android.os.Handler
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.cyleto.aadhaarcard.BaseActivity

class BillingManager(var billingListener: BillingListener, var activity: BaseActivity): PurchasesUpdatedListener {

    /**
     * Assigned only in init; every other method reads it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    /**
     * Set after the first successful price query; later getProductDetail calls then answer from
     * the stored preference instead of querying again.
     */
    var isPriceFetched = false;

    /**
     * The single product used for the details query, the purchase flow and matching owned
     * purchases.
     */
    internal var PRIME_USER_PRODUCT_ID = "com.cyleto.voteridcard.free.prime_user"

    fun init(){
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(object: BillingClientStateListener{

            // Only notifies the user; nothing here restarts the connection.
            override fun onBillingServiceDisconnected() {
                Toast.makeText(activity, "You are disconnected from Billing", Toast.LENGTH_SHORT).show();
            }

            // The setup result code is not used; readiness is checked through isReady by each
            // caller instead.
            override fun onBillingSetupFinished(p0: Int) {

            }

        });
    }

    /**
     * Receives the result of the flow started by launchBillingFlow. OK and ITEM_ALREADY_OWNED are
     * handled alike: both set the flag and notify the listener, so buying an owned product still
     * unlocks it. Any other code, e.g. USER_CANCELED, only shows a toast with the number, and the
     * purchases list is not inspected.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            activity?.let {
                val editor = it.getPref()?.edit();
                // commit() writes synchronously, so the flag is stored before the listener
                // callback runs.
                editor?.putBoolean("premiumUser", true)?.commit();
            }

            billingListener.onPurchasedSuccessfully()
        } else if(responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            activity?.let {
                val editor = it.getPref()?.edit();
                editor?.putBoolean("premiumUser", true)?.commit();
            }
            billingListener.onPurchasedSuccessfully();
        } else {
            Toast.makeText(activity, "Failed to purchase responseCode: " + responseCode, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a purchase; while the client is not ready it shows a toast and tries again after 200
     * ms, repeating until it is ready.
     */
    fun checkPurchase() {
        if(billingClient.isReady) {
            var querySKUDetailLIST: ArrayList<String> = arrayListOf(PRIME_USER_PRODUCT_ID);
            var skuDetailParams: SkuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(querySKUDetailLIST)
                .setType(BillingClient.SkuType.INAPP).build();

            billingClient.querySkuDetailsAsync(skuDetailParams, object: SkuDetailsResponseListener{
                // The details list p1 is not read; an OK code alone leads to launchBillingFlow.
                override fun onSkuDetailsResponse(p0: Int, p1: MutableList<SkuDetails>?) {
                    if(p0 == BillingClient.BillingResponse.OK){
                        launchBillingFlow();
                    }
                }
            })
        } else {
            Toast.makeText(activity, "Loading... Please Wait!", Toast.LENGTH_SHORT).show();
            Handler().postDelayed(Runnable {
                checkPurchase()
            }, 200)
        }
    }

    /**
     * Its outcome comes back to onPurchasesUpdated because init registered this object as the
     * client's listener.
     */
    private fun launchBillingFlow() {
        var billingParam = BillingFlowParams.newBuilder().setSku(PRIME_USER_PRODUCT_ID).
            setType(BillingClient.SkuType.INAPP).build();
        billingClient.launchBillingFlow(activity, billingParam);
    }

    /**
     * Restores the premium state without a purchase flow. queryPurchases returns synchronously; if
     * the product is among the results, the flag is set and the listener notified once per
     * matching entry, and if not, nothing changes.
     */
    fun isItemalreadyPurchased() {
        if(billingClient.isReady) {
            var purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            var productList = purchaseResult?.getPurchasesList();

            productList?.let {
                for (i in 0 until productList.size) {
                    var purchase: Purchase? = productList.get(i);
                    if (purchase?.sku == PRIME_USER_PRODUCT_ID) {
                        activity.getPref().edit().putBoolean("premiumUser", true).commit();
                        billingListener.onPurchasedSuccessfully();
                    }
                }
            }
        } else {
            Handler().postDelayed(Runnable {
                isItemalreadyPurchased()
            }, 200)
        }
    }

    /**
     * After a successful query, isPriceFetched short-circuits to the stored string. If the query
     * returns null or an empty list, nothing is called and the flag stays false, so the next call
     * queries again; responseCode is not checked.
     */
    fun getProductDetail() {
        if(isPriceFetched){
            billingListener.onPriceFetched(activity.getPref().getString("premiumUserAmount", ""));
        } else {
            if (billingClient.isReady) {
                var builder: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder()
                builder.setSkusList(arrayListOf(PRIME_USER_PRODUCT_ID))
                    .setType(BillingClient.SkuType.INAPP)
                billingClient.querySkuDetailsAsync(
                    builder.build()
                ) { responseCode, skuDetailList ->
                    if (skuDetailList != null && skuDetailList.size > 0) {
                        // Stores the formatted price under the key that
                        // MoreActivity.onAmountFetched later reads.
                        activity.getPref().edit()
                            .putString("premiumUserAmount", skuDetailList.get(0).price).commit();
                        isPriceFetched = true;
                        billingListener.onPriceFetched(skuDetailList.get(0).price);
                    }
                }
            } else {
                Handler().postDelayed(Runnable {
                    getProductDetail()
                }, 200)
            }
        }
    }

}
