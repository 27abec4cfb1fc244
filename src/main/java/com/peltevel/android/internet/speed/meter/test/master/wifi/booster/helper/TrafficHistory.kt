/*
 * Holds process-wide download (rx) and upload (tx) sample lists in companion state, along with a
 * recording flag and the latest rx and tx samples. The getters hand out the live mutable lists, so
 * callers append to and read them directly.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

class TrafficHistory {

    companion object TrafficHistoryHelper{

        // Upload and Download History
        private var rxHistory: MutableList<Long> = ArrayList()
        private var txHistory: MutableList<Long> = ArrayList()

        private var lastRxSample: Long = 0
        private var lastTxSample: Long = 0

        private var recording: Boolean = false

        fun getRxHistory(): MutableList<Long>
                = rxHistory

        fun setLastRxSample(value: Long) {
            lastRxSample = value
        }

        fun setRecording(value: Boolean){
            recording = value
        }

        fun getTxHistory(): MutableList<Long>
                = txHistory

        fun setLastTxSample(value: Long) {
            lastTxSample = value
        }

        fun isRecording(): Boolean
                = recording

        fun resetHistory(){
            setRecording(true)
            // This turns recording on and appends 300 zeros to each list without clearing it
            // first, so two calls leave 600 entries in each.
            for (i in 0 until 300) {
                getRxHistory().add(0)
                getTxHistory().add(0)
            }
        }
    }
}
