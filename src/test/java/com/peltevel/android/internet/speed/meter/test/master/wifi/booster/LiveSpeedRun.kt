/*
 * Runs the app for five seconds against this machine's real network traffic. The launch order
 * matters. readHostTraffic fixes the baseline first. The activity is then set up and idled, and
 * only after that is the service built from the intent the app started. Each second, real time
 * passes so the host counters grow, the shadowed TrafficStats totals are rewritten, and the main
 * looper is moved one second ahead so posted work falls due. The views are then read and printed.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.Manifest
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.adapter.StatsAdapter
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.services.DataService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats
import java.io.File
import java.time.Duration

/**
 * Not a test: README's start command. It opens the app under Robolectric, the Android host here, as
 * the launcher does, feeds TrafficStats with this machine's own byte counters (/proc/net/dev) and
 * prints what the screen shows each second.
 */
@RunWith(RobolectricTestRunner::class)
class LiveSpeedRun {

    /**
     * Host [received, sent] totals from the first read. It is null until then, and every later
     * read is measured from it.
     */
    private var firstTotals: List<Long>? = null

    // TrafficStats takes ints here, so the totals count from the run's start (from 1: TrafficCounter
    // takes 0 for a counter that is not set yet)
    private fun readHostTraffic() {
        // drop(2) skips the two header lines of /proc/net/dev, leaving one line per interface.
        // After the colon, received bytes are field 0 and transmitted bytes are field 8.
        val counters = File("/proc/net/dev").readLines().drop(2)
            .map { it.substringAfter(':').trim().split(Regex("\\s+")) }
        val totals = listOf(counters.sumOf { it[0].toLong() }, counters.sumOf { it[8].toLong() })
        // The first call stores its own totals, so it sets 1 and 1. If 5000 more bytes are
        // received later, 5001 is set.
        val first = firstTotals ?: totals.also { firstTotals = it }
        ShadowTrafficStats.setTotalRxBytes((totals[0] - first[0] + 1).toInt())
        ShadowTrafficStats.setTotalTxBytes((totals[1] - first[1] + 1).toInt())
    }

    @Test
    fun run() {
        readHostTraffic()
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Android would create the service that the app asked for
        val service = Robolectric.buildService(DataService::class.java, shadowOf(application).nextStartedService)
        service.create()
        for (second in 1..5) {
            // Sleeping lets the host counters move for real, and idleFor then advances the looper
            // clock by the same second.
            Thread.sleep(1000)
            readHostTraffic()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The usage rows are read straight from the list's adapter rather than from drawn
            // views.
            val rows = (activity.findViewById<RecyclerView>(R.id.rv_usage).adapter as StatsAdapter).items
            val usage = rows.joinToString(" | ") { "${it.date} wifi ${it.wifi} mobile ${it.mobile} total ${it.total}" }
            println("second $second: " + activity.findViewById<TextView>(R.id.tv_live_speed).text + " " +
                activity.findViewById<TextView>(R.id.tv_data_unit).text + "; connection: " +
                activity.findViewById<TextView>(R.id.tv_connection).text + "; usage: " + usage)
        }
        service.destroy()
    }
}
