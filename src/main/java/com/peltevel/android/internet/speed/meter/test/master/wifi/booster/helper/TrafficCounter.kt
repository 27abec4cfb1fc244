/*
 * Measures device-wide bytes received and sent between samples, using TrafficStats totals. The
 * previous totals live in companion state, so every caller of sampleTraffic shares one baseline
 * and each call moves it forward. The result lists received bytes first and sent bytes second.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

import android.net.TrafficStats

class TrafficCounter {

    companion object TrafficCounterHelper{

        private var lastRxBytes: Long = 0L
        private var lastTxBytes: Long = 0L

        fun getLastTxBytes(): Long
                = lastTxBytes

        fun setLastTxBytes(value: Long) {
            this.lastTxBytes = value
        }

        fun getLastRxBytes(): Long
                = lastRxBytes

        fun setLastRxBytes(value: Long) {
            this.lastRxBytes = value
        }

        fun sampleTraffic(): List<Long> {
            var result = ArrayList<Long>()

            // A zero baseline, as on the first call, is seeded with the current total, so the
            // first sample is about 0 rather than the whole total.
            if (getLastRxBytes() == 0L) { setLastRxBytes(TrafficStats.getTotalRxBytes()) }
            if (getLastTxBytes() == 0L) { setLastTxBytes(TrafficStats.getTotalTxBytes()) }

            val totalRxBytes = TrafficStats.getTotalRxBytes()
            // For example, with a stored total of 5000 and a current total of 7000, this interval
            // reports 2000 bytes received.
            val rxBytes = totalRxBytes - getLastRxBytes()
            val totalTxBytes = TrafficStats.getTotalTxBytes()
            val txBytes = totalTxBytes - getLastTxBytes()

            setLastRxBytes(totalRxBytes)
            setLastTxBytes(totalTxBytes)

            result.add(rxBytes)
            result.add(txBytes)

            return result
        }
    }
}
