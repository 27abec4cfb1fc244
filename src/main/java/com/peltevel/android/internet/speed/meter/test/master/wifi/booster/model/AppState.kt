/*
 * Holds four nullable strings (total, mobile, wifi, date), plus row view-type constants, and a
 * companion exposing a fixed off-mode value of 0 and a current mode starting at 1.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.model

class AppState {

    var total: String? = null
    var mobile: String? = null
    var wifi: String? = null
    var date: String? = null

    // The view types of StatsAdapter's rows
    object ItemType {
        const val Today = 0
        const val Days = 1
    }

    companion object{
        private val MODE_OFF = 0
        private var currentMode = 1

        fun getModeOff(): Int {
            return MODE_OFF
        }

        fun getCurrentMode(): Int {
            return currentMode
        }

    }

}
