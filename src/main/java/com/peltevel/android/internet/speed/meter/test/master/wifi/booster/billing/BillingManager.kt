/*
 * Wraps one BillingClient per activity. Construction starts the connection, and on an OK setup the
 * listener hears onSetupFinished before the purchases the store already holds are queried. That
 * query and later store updates both pass through onPurchasesUpdated, which drops any result that
 * is not OK or has no list. destroy ends the connection.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Connects the store's billing client for an activity. Once it is set up the listener learns of it
 * and gets the in-app purchases that the store already holds; later it gets each successful
 * purchase update.
 */
class BillingManager(activity: Activity, private val listener: BillingListener) : PurchasesUpdatedListener {

    interface BillingListener {
        fun onSetupFinished()
        fun onPurchasesUpdated(purchaseList: List<Purchase>)
    }

    /**
     * setListener(this) routes every purchase update from the store to onPurchasesUpdated below.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any other answer, such as billing unavailable, leaves the app unpaid.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onSetupFinished()
                    // Query results take the same filter as live updates, so owned purchases reach
                    // the listener the same way new ones do.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
                        onPurchasesUpdated(result, purchases)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * A cancelled or failed result is dropped even when it lists purchases, as BillingTest checks
     * with USER_CANCELED.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases)
        }
    }

    fun destroy() {
        billingClient.endConnection()
    }
}
