/*
 * Checks how MainActivity handles the location permission, and what NetworkType.getConnectionInfo
 * reports, under Robolectric shadows. Each test sets shadow state (granted permissions, active
 * network, Wi-Fi info, rationale flag) before calling launch, because the activity reads it during
 * setup. launch also idles the main looper, so posted work has run before anything is asserted.
 * Permission results are delivered by calling onRequestPermissionsResult directly. The snackbar is
 * then checked through its action button, whose label is read and which is clicked.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.TextView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.NetworkType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowWifiManager

@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {

    private val application = RuntimeEnvironment.getApplication()
    /**
     * This array is used both to grant the permission and as the expected content of the
     * activity's request.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * snackbar_action is the action button id of the design library's Snackbar, so this finds
     * whichever snackbar the activity is showing.
     */
    private fun snackbarAction(activity: MainActivity): Button = activity.findViewById(R.id.snackbar_action)

    @Test
    fun grantedPermissionShowsTheWifiConnection() {
        shadowOf(application).grantPermissions(*location)
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifiInfo = ShadowWifiInfo.newInstance()
        shadowOf(wifiInfo).setSSID("home")
        // level 4 of 0..9
        ShadowWifiManager.setSignalLevelInPercent(0.5f)
        shadowOf(application.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifiInfo)

        val activity = launch()
        // 44 is 4 × 100 / 9 in integer division. The SSID is read back from wifiInfo rather than
        // repeated as a literal, so the expected text matches whatever form the shadow returns.
        assertEquals(listOf("wifi_enabled", wifiInfo.ssid, "44 %"), NetworkType.getConnectionInfo(activity))
        assertEquals("wifi_enabled ${wifiInfo.ssid} 44 %", activity.findViewById<TextView>(R.id.tv_connection).text.toString())
    }

    @Test
    fun connectionInfoNamesTheOperatorOrNoConnection() {
        // No permission is granted here, and the connection info is asked of the application, not
        // of a launched activity.
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkOperatorName("Carrier")
        assertEquals(listOf("mobile_enabled", "Carrier"), NetworkType.getConnectionInfo(application))

        // With no active network, the result holds a single entry.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        assertEquals(listOf("no_connection"), NetworkType.getConnectionInfo(application))
    }

    @Test
    fun rationaleOffersGrantThatAsksAgain() {
        // With the rationale flag set, launch shows a GRANT snackbar instead of asking at once,
        // and the click must then send the request.
        shadowOf(application.packageManager).setShouldShowRequestPermissionRationale(location[0], true)
        val activity = launch()
        assertEquals("GRANT", snackbarAction(activity).text.toString())
        snackbarAction(activity).performClick()
        assertArrayEquals(location, shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun deniedOrInterruptedRequestOffersTheAppSettings() {
        val activity = launch()
        // Without a rationale, launching sends the request at once, for this one permission only.
        assertEquals(location[0], shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // a code that this activity never asked with has no message to show
        activity.onRequestPermissionsResult(7, location, intArrayOf(PackageManager.PERMISSION_DENIED))

        // An empty result array, which Android gives when the request is cancelled, counts as not
        // granted and leads to ENABLE.
        activity.onRequestPermissionsResult(1, location, IntArray(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ENABLE", snackbarAction(activity).text.toString())

        activity.onRequestPermissionsResult(1, location, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        // After a denial, the action opens this app's details page in the system Settings.
        snackbarAction(activity).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)
        // Without the permission, the connection text stays empty.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_connection).text.toString())
    }
}
