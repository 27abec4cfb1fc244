/*
 * Base for the app's activities. It locks screens to portrait, sets up analytics and a
 * BillingManager, and offers a runtime-permission flow and a view-lookup cache to subclasses.
 * onCreate must run before billingManager or logEvent are used, because both rely on fields it
 * initialises. Purchase updates reach PurchaseListener, which records the remove-ads token and
 * hides ad views found through findViewCached. Permission requests store a message id per request
 * code, so onRequestPermissionsResult can reuse it when access is refused; subclasses get
 * onPermissionsGranted once everything is granted.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.billing.BillingManager
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.billing.BillingState
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.Logger

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created on first use by findViewCached and never cleared, so it lives as long as the
     * activity.
     */
    private var viewCache: HashMap<Int, View>? = null

    private val tag = BaseActivity.javaClass.simpleName

    /**
     * Maps a permission request code to the string resource shown when that request is refused.
     */
    private var messageIds: SparseIntArray? = null

    //implemented billing
    lateinit var billingManager: BillingManager

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var updateListener: PurchaseListener

    companion object {
        // purchase token of the "remove ads" purchase
        var removeAdsPurchaseToken = ""
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        messageIds = SparseIntArray()

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Enables vector drawables from resources on pre-Lollipop devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        initBilling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing manager created in onCreate through initBilling.
        billingManager.destroy()
    }

    private fun initBilling() {
        updateListener = PurchaseListener()
        billingManager = BillingManager(this, updateListener)
    }

    private inner class PurchaseListener : BillingManager.BillingListener {
        override fun onSetupFinished() {
            // Shared flag that other code can check to tell whether billing setup has finished.
            BillingState.isReady = true
            Logger.logDebug(tag, "Billing Client setup finished")
        }

        override fun onPurchasesUpdated(purchaseList: List<Purchase>) {
            for (purchase in purchaseList) {
                // Only the first SKU of each purchase is logged and matched; any further SKUs are
                // ignored.
                Log.d(tag, purchase.skus[0])
                when (purchase.skus[0]) {
                    "com.peltevel.remove_ads" -> {

                        removeAdsPurchaseToken = purchase.purchaseToken

                        // findViewCached returns null when the current layout lacks the view, so
                        // the safe calls hide only views that exist.
                        val cardView = findViewCached(R.id.cv_remove_ads)
                        cardView?.visibility = View.GONE

                        val adView = findViewCached(R.id.adView)
                        adView?.visibility = View.GONE

                    }
                }
            }
        }
    }


    fun logEvent(event: String, paramName: String, paramValue: String) {
        val bundle = Bundle()
        bundle.putString(paramName, paramValue)
        firebaseAnalytics.logEvent(event, bundle)
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so summing the states gives 0 only when
     * all are granted. For example, with two permissions where one is denied, the sum is 0 + -1 =
     * -1, so the request goes ahead.
     */
    fun requestPermissionsWithMessage(permissions: Array<String>, messageId: Int, requestCode: Int) {
        messageIds?.put(requestCode, messageId)

        // sum of the permission states; non-zero means at least one is not granted
        var permissionStateSum = 0
        var shouldShowRationale = false

        // Every permission is added to the sum, but the rationale check stops asking once any one
        // permission needs it.
        for (i in permissions.indices) {
            val permission = permissions[i]
            permissionStateSum += ContextCompat.checkSelfPermission(this, permission)
            if (!shouldShowRationale) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShowRationale = true
                }
            }
        }

        if (permissionStateSum != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRationale) {
                Snackbar.make(findViewById(android.R.id.content), messageId, Snackbar.LENGTH_INDEFINITE)
                        .setAction("GRANT") { ActivityCompat.requestPermissions(this, permissions, requestCode) }
                        .show()
            } else {
                ActivityCompat.requestPermissions(this, permissions, requestCode)
            }
        } else {
            // When everything is already granted, the subclass callback runs at once without any
            // system dialog.
            onPermissionsGranted(requestCode)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        var permissionStateSum = 0
        for (i in grantResults.indices) {
            permissionStateSum += grantResults[i]
        }

        // An empty result array, for example from an interrupted request, would also sum to 0, so
        // it is rejected explicitly.
        if (grantResults.isNotEmpty() && permissionStateSum == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode)
        } else {
            // 0 means the code was never stored here, e.g. after the activity was recreated
            val messageId = messageIds?.get(requestCode)?.takeIf { it != 0 }
            messageId?.let {
                // offers to open the app's system settings page
                Snackbar.make(findViewById(R.id.navigation), it, Snackbar.LENGTH_LONG)
                        .setAction("ENABLE") {
                            // Opens this app's details page in system settings so the user can
                            // grant the permission by hand.
                            val intent = Intent()
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            intent.data = Uri.parse("package:$packageName")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            startActivity(intent)
                        }
                        .show()
            }
        }
    }

    /**
     * Receives the request code after every permission in that request is granted, either at once
     * or after the dialog.
     */
    abstract fun onPermissionsGranted(requestCode: Int)

    /**
     * Stores each lookup by resource id. When the id is not found, the cache holds null, so the
     * next call runs findViewById again.
     */
    open fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

}
