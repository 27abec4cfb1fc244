/*
 * Drives DataService through a boot broadcast and fake TrafficStats totals under Robolectric, and
 * collects every byte count it sends on the local data channel. Each test starts from cleared
 * counter totals and an empty dailyUsage, which are static and would otherwise carry over. The
 * tests check the per-second broadcasts, the notification icon and the history. They also check
 * that a second boot starts nothing while the monitor runs, that sampling stops on destroy, and
 * how bytes split into wifi and mobile usage rows.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.adapter.StatsAdapter
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.TrafficCounter
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.TrafficHistory
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.model.AppState
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.services.DataService
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowTrafficStats
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DataServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val broadcastSpeeds = ArrayList<Long>()

    @Before
    fun listen() {
        TrafficCounter.setLastRxBytes(0)
        TrafficCounter.setLastTxBytes(0)
        DataService.dailyUsage.clear()
        LocalBroadcastManager.getInstance(application).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without the extra records -1, so a wrong key shows up in the
                // asserted list.
                broadcastSpeeds.add(intent.getLongExtra(AppConstants.actualDataName, -1))
            }
        }, IntentFilter(AppConstants.dataBroadcastName))
    }

    /**
     * The boot broadcast only records a start request. Idling lets the receiver run, and then the
     * service is created by hand from the recorded intent.
     */
    private fun bootAndStartMonitor() = run {
        application.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildService(DataService::class.java, shadowOf(application).nextStartedService).create()
    }

    @Test
    fun bootStartsTheMonitorThatBroadcastsEachSecondsBytes() {
        ShadowTrafficStats.setTotalRxBytes(5_000)
        ShadowTrafficStats.setTotalTxBytes(500)
        val service = bootAndStartMonitor()
        // Runs the immediately posted first sample, which the test expects to broadcast 0.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowTrafficStats.setTotalRxBytes(155_000)
        ShadowTrafficStats.setTotalTxBytes(50_500)
        // Totals rise by 150,000 received and 50,000 sent, so the next sample is expected to
        // broadcast 200,000 bytes and show ic_100_200kbps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(listOf(0L, 200_000L), broadcastSpeeds)
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(R.drawable.ic_100_200kbps, shadowOf(notificationManager).getNotification(1).smallIcon.resId)
        // History is expected at its 300-entry cap, ending with this second's 150,000 received and
        // 50,000 sent.
        assertEquals(300, TrafficHistory.getRxHistory().size)
        assertEquals(150_000L, TrafficHistory.getRxHistory().last())
        assertEquals(50_000L, TrafficHistory.getTxHistory().last())

        // Another boot while it runs asks for no second monitor
        application.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(application).nextStartedService)

        service.destroy()
        assertFalse(DataService.isRunning())
        // Two more seconds pass after destroy, yet the list still holds only the two earlier
        // broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, broadcastSpeeds.size)
    }

    @Test
    fun usageListShowsTodaysWifiAndMobileBytes() {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        ShadowTrafficStats.setTotalRxBytes(1_000)
        ShadowTrafficStats.setTotalTxBytes(1_000)
        val service = bootAndStartMonitor()
        // The active network changes between seconds, so each rise in the totals counts under the
        // type active when its sample runs.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Received bytes go from 1,000 to 3,000 on wifi, expected as 2,000 wifi bytes.
        ShadowTrafficStats.setTotalRxBytes(3_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        // Sent bytes go from 1,000 to 1,500 on mobile, expected as 500 mobile bytes.
        ShadowTrafficStats.setTotalTxBytes(1_500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Bytes with no connection count for neither
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        // This 8,000-byte rise is why the total below is 2.50 kB and not 10.50 kB.
        ShadowTrafficStats.setTotalTxBytes(9_500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        service.destroy()

        // A new activity reads dailyUsage in onCreate, so its rows reflect everything sampled
        // before it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = (activity.findViewById<RecyclerView>(R.id.rv_usage).adapter as StatsAdapter).items
        assertEquals(1, rows.size)
        assertEquals(DataService.dailyUsage.keys.single(), rows[0].date)
        // formatFileSize gives 2,000 as 2.00 kB, 500 as 500 B and their sum of 2,500 as 2.50 kB.
        assertEquals(listOf("2.00 kB", "500 B", "2.50 kB"), listOf(rows[0].wifi, rows[0].mobile, rows[0].total))
    }

    @Test
    fun statsAdapterBuildsAHolderForEachViewType() {
        val parent = FrameLayout(application)
        val adapter = StatsAdapter(listOf(AppState()))
        // The holder type follows the view type argument, whatever the items hold.
        assertTrue(adapter.onCreateViewHolder(parent, AppState.ItemType.Today) is StatsAdapter.TodayViewHolder)
        assertTrue(adapter.onCreateViewHolder(parent, AppState.ItemType.Days) is StatsAdapter.DaysViewHolder)
        // A default AppState reports the Days view type.
        assertEquals(AppState.ItemType.Days, adapter.getItemViewType(0))
    }
}
