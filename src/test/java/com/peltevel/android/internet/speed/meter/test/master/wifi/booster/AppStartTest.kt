/*
 * Starts MainActivity from the launcher intent under Robolectric. It checks that the activity
 * hosts LiveSpeedFragment, is portrait, shows the ad and the remove-ads card from the remote
 * config defaults, and asks for DataService. Robolectric records service starts without running
 * them, so the service is then created by hand from that request. One more second of traffic must
 * then show on the live speed screen.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.TrafficCounter
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.livespeed.LiveSpeedFragment
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.services.DataService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherHostsLiveSpeedAndStartsTheMonitor() {
        val application = RuntimeEnvironment.getApplication()
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs any work still queued on the main looper before the container is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is LiveSpeedFragment)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertTrue(PeltevelApplication.sessionManager != null)
        activity.logEvent("speed_screen", "opened", "yes")
        // remote_config_defaults shows the ad and the remove-ads card
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cv_remove_ads).visibility)

        // Android creates the service that DataReceiver asked for
        val started = shadowOf(activity.application).nextStartedService
        assertEquals(DataService::class.java.name, started.component!!.className)
        // The counter's last totals are set to zero so the readings below start from a known
        // state.
        TrafficCounter.setLastRxBytes(0)
        TrafficCounter.setLastTxBytes(0)
        ShadowTrafficStats.setTotalRxBytes(10_000)
        ShadowTrafficStats.setTotalTxBytes(1_000)
        val service = Robolectric.buildService(DataService::class.java, started).create()
        assertTrue(DataService.isRunning())

        // From 10,000/1,000 to 12,000/1,048, one second adds 2,000 + 48 = 2,048 bytes. Divided by
        // 1,024, the screen shows this as 2 KB/s.
        ShadowTrafficStats.setTotalRxBytes(12_000)
        ShadowTrafficStats.setTotalTxBytes(1_048)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_live_speed).text.toString())
        assertEquals("KB/s", activity.findViewById<TextView>(R.id.tv_data_unit).text.toString())
        // Runs onDestroy, which stops the sampler so no further samples post.
        service.destroy()
    }
}
