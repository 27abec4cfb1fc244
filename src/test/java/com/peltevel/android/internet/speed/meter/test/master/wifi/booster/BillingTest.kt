/*
 * Feeds purchase updates straight into MainActivity's BillingManager, since no store answers under
 * Robolectric. Only an OK result that holds the remove-ads product may store its token and hide
 * both the remove-ads card and the ad. BaseActivity.removeAdsPurchaseToken is static, so it is
 * cleared before the activity starts.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.BaseActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.billing.BillingState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    /**
     * Builds a purchased item from JSON with an empty signature; only the product id and the token
     * vary.
     */
    private fun purchase(productId: String, token: String) = Purchase(
        """{"orderId":"1","packageName":"app","productId":"$productId","purchaseTime":1,"purchaseState":1,"purchaseToken":"$token"}""", "")

    @Test
    fun removeAdsPurchaseHidesTheCardAndTheAd() {
        BaseActivity.removeAdsPurchaseToken = ""
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No store here: billing stays unavailable and unpaid
        assertFalse(BillingState.isReady)

        // An OK result for another product changes nothing: the token stays empty and the card
        // stays visible.
        activity.billingManager.onPurchasesUpdated(ok, mutableListOf(purchase("other_product", "t1")))
        assertEquals("", BaseActivity.removeAdsPurchaseToken)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cv_remove_ads).visibility)

        val failed = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build()
        // The right product under USER_CANCELED is still ignored, because BillingManager forwards
        // only OK results.
        activity.billingManager.onPurchasesUpdated(failed, mutableListOf(purchase("com.peltevel.remove_ads", "t2")))
        assertEquals("", BaseActivity.removeAdsPurchaseToken)

        // Only this case passes both checks, so its token t3 is kept.
        activity.billingManager.onPurchasesUpdated(ok, mutableListOf(purchase("com.peltevel.remove_ads", "t3")))
        assertEquals("t3", BaseActivity.removeAdsPurchaseToken)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cv_remove_ads).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
    }
}
