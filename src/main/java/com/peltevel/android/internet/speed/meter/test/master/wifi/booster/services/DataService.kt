/*
 * Runs as a foreground service whose sampler reposts itself on the main looper every 1000 ms, from
 * onCreate until onDestroy removes it. Its companion object holds state that other classes read
 * without binding: running, which isRunning reports, and dailyUsage, which MainActivity lists. The
 * notification builder must exist before the first sample, because every sample updates that same
 * notification.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.NetworkType
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.TrafficCounter
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.TrafficHistory
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.AppConstants
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.SpeedUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The speed monitor. Once a second it samples the traffic, broadcasts the bytes of that second to
 * the live speed screen, shows them as the notification's icon, records them in TrafficHistory and
 * adds them to today's wifi or mobile total.
 */
class DataService : Service() {

    /**
     * Main-looper handler, so each sample runs on the main thread, where MainActivity also reads
     * dailyUsage.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * Samples first and reschedules after, so each 1000 ms delay counts from the end of a sample.
     */
    private val sampler = object : Runnable {
        override fun run() {
            sample()
            handler.postDelayed(this, 1000)
        }
    }

    companion object {
        private const val channelId = "live_speed"
        private const val notificationId = 1
        /**
         * At one sample per second, 300 entries hold the last five minutes.
         */
        private const val historySize = 300

        /**
         * True from onCreate until onDestroy; it is read through isRunning.
         */
        private var running = false

        // day (yyyy-MM-dd) -> [wifi bytes, mobile bytes], oldest day first
        val dailyUsage = LinkedHashMap<String, LongArray>()

        fun isRunning(): Boolean = running
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(SpeedUtils.getSpeedIcon(0))
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
        startForeground(notificationId, notificationBuilder.build())

        TrafficHistory.resetHistory()
        // post rather than postDelayed, so the first sample runs on the next loop pass instead of
        // a second later.
        handler.post(sampler)
    }

    override fun onDestroy() {
        // Without removing the pending sampler, it would keep reposting after the service is gone.
        handler.removeCallbacks(sampler)
        running = false
        super.onDestroy()
    }

    /**
     * traffic holds received bytes at indexZero and sent bytes at indexOne. For example, 150,000
     * received and 50,000 sent give 200,000, which is broadcast, shown and counted as one total.
     */
    private fun sample() {
        val traffic = TrafficCounter.sampleTraffic()
        val rxBytes = traffic[AppConstants.indexZero]
        val txBytes = traffic[AppConstants.indexOne]
        val bytes = rxBytes + txBytes

        TrafficHistory.setLastRxSample(rxBytes)
        TrafficHistory.setLastTxSample(txBytes)
        if (TrafficHistory.isRecording()) {
            TrafficHistory.getRxHistory().add(rxBytes)
            TrafficHistory.getTxHistory().add(txBytes)
            // Drops the oldest entries until each list holds at most 300 samples.
            while (TrafficHistory.getRxHistory().size > historySize) TrafficHistory.getRxHistory().removeAt(0)
            while (TrafficHistory.getTxHistory().size > historySize) TrafficHistory.getTxHistory().removeAt(0)
        }

        // The key uses the default time zone, so a new day starts at local midnight, and Locale.US
        // keeps its digits ASCII. A new key goes last, which keeps dailyUsage oldest first.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val usage = dailyUsage.getOrPut(today) { LongArray(2) }
        // Any other connection type, including none, adds to neither total.
        when (NetworkType.getConnectionType(this)) {
            NetworkType.getWifiType() -> usage[0] += bytes
            NetworkType.getMobileType() -> usage[1] += bytes
        }

        val intent = Intent(AppConstants.dataBroadcastName)
        intent.putExtra(AppConstants.actualDataName, bytes)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

        // Reusing notificationId replaces the shown notification instead of adding one each
        // second.
        notificationBuilder.setSmallIcon(SpeedUtils.getSpeedIcon(bytes))
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notificationBuilder.build())
    }
}
