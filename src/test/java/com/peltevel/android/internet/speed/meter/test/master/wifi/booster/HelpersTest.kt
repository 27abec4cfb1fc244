/*
 * Checks the small helpers under Robolectric: the settings store, SpeedUtils formatting and icon
 * bands, and the view and context extension functions. It also checks the FileProvider authority
 * and path, and that Logger stays silent outside debug. Most checks take a value on each side of a
 * boundary, so a shifted threshold fails the test.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.TextView
import android.widget.FrameLayout
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.PreferenceStore
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.Logger
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.SpeedUtils
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.inflate
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.isNetworkConnected
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.setLightStatusBar
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.showSnackbar
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.showToast
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.startActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun settingsStoreKeepsItsValuesAcrossInstances() {
        // The application's shared store must start at its defaults. A second PreferenceStore over
        // the same application then reads back what the first wrote, so the values are not held
        // per instance.
        val store = PeltevelApplication.sessionManager!!
        assertEquals(0L, store.getTestCounter())
        assertFalse(store.isDontShow())
        store.setTestCounter(3)
        store.setTestCounterLimit(10)
        store.setDontShow(true)
        val reopened = PreferenceStore(application)
        assertEquals(3L, reopened.getTestCounter())
        assertEquals(10L, reopened.getTestCounterLimit())
        assertTrue(reopened.isDontShow())
    }

    @Test
    fun speedUtilitiesFormatAndPickIconsByBand() {
        // Expected values: 3.14159 formats as 3.14, and 12,345,678 becomes 12.35 megabits.
        assertEquals("3.14", SpeedUtils.formatSpeed(3.14159f))
        assertEquals(BigDecimal("12.35"), SpeedUtils.toMegabits(BigDecimal(12_345_678)))
        // 0.5 and 0.49 fall on opposite sides of one face boundary; a negative speed and 20.0 each
        // get their own face.
        assertEquals(R.drawable.ic_fearful_face, SpeedUtils.getFaceIconForSpeed(BigDecimal("0.5")))
        assertEquals(R.drawable.ic_face_with_open_mout_and_cold_sweat, SpeedUtils.getFaceIconForSpeed(BigDecimal("0.49")))
        assertEquals(R.drawable.ic_pouting_face, SpeedUtils.getFaceIconForSpeed(BigDecimal("-1")))
        assertEquals(R.drawable.ic_s_f_heart_shaped, SpeedUtils.getFaceIconForSpeed(BigDecimal("20.0")))
        // 1023 and 1024 bytes sit on either side of the first band edge. 5,242,880, which is 5 ×
        // 1,048,576, lands in the top band, and so does -1.
        assertEquals(R.drawable.ic_0kbps, SpeedUtils.getSpeedIcon(0))
        assertEquals(R.drawable.ic_0_1kbps, SpeedUtils.getSpeedIcon(1023))
        assertEquals(R.drawable.ic_1_100kbps, SpeedUtils.getSpeedIcon(1024))
        assertEquals(R.drawable.ic_5mbpsabove, SpeedUtils.getSpeedIcon(5_242_880))
        assertEquals(R.drawable.ic_5mbpsabove, SpeedUtils.getSpeedIcon(-1))
        // Each icon family must resolve to a real drawable; a width above zero shows the resource
        // loaded.
        for (icon in listOf(SpeedUtils.getFaceIconForSpeed(BigDecimal.ONE), SpeedUtils.getSpeedIcon(1),
                SpeedUtils.getGreySpeedIcon(1), SpeedUtils.getWhiteSpeedIcon(1))) {
            assertTrue(application.resources.getDrawable(icon, null).intrinsicWidth > 0)
        }

        // A read-only mount does not count as mounted; a writable MEDIA_MOUNTED one does.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY)
        assertFalse(SpeedUtils.isExternalStorageMounted())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertTrue(SpeedUtils.isExternalStorageMounted())
    }

    @Test
    fun uiHelpersInflateNavigateAndNotify() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        // inflate must not attach the row, yet the row gets the parent's FrameLayout params.
        val row = parent.inflate(R.layout.item_today)
        assertNull(row.parent)
        assertTrue(row.layoutParams is FrameLayout.LayoutParams)

        // clearStack adds NEW_TASK and CLEAR_TASK; without it no flags are set.
        activity.startActivity(MainActivity::class.java, clearStack = true)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(activity).nextStartedActivity.flags)
        activity.startActivity(MainActivity::class.java)
        assertEquals(0, shadowOf(activity).nextStartedActivity.flags)

        activity.setLightStatusBar()
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)

        // Robolectric starts with an active network, so the helper reports connected until the
        // network is set to null.
        assertTrue(activity.isNetworkConnected())
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertFalse(activity.isNetworkConnected())

        activity.showToast("saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        // Idling lets queued main-looper work, including showing the snackbar, run before its text
        // is read.
        activity.findViewById<View>(R.id.navigation).showSnackbar("offline")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("offline", activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }

    @Test
    fun fileProviderGivesContentUrisForTheAppsFiles() {
        // The authority is the package name plus .provider, and filesDir is exposed under the
        // files path segment.
        val authority = application.packageName + ".provider"
        val uri = FileProvider.getUriForFile(application, authority, File(application.filesDir, "speed.txt"))
        assertEquals("content://$authority/files/speed.txt", uri.toString())
    }

    @Test
    fun loggerStaysSilentWhileNotDebug() {
        // Clears earlier logs so only this test's calls count; neither debug nor error output may
        // appear for the tag.
        ShadowLog.reset()
        Logger.logDebug("speed", "debug")
        Logger.logError("speed", "error")
        assertTrue(ShadowLog.getLogsForTag("speed").isEmpty())
    }
}
