/*
 * Exposes a debug switch, two string names and two index values through read-only getters over
 * private constants; the debug switch is false, so Logger writes nothing.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util

object AppConstants {
    private const val DEBUG = false
    val isDebug: Boolean get()= DEBUG

    private const val DATA_BROADCAST = "dataBroadcast"
    val dataBroadcastName: String get()= DATA_BROADCAST


    private const val ACTUAL_DATA = "actual_data"
    val actualDataName: String get()= ACTUAL_DATA


     private const val INDEX_ZERO = 0
     val indexZero : Int get()= INDEX_ZERO

    private const val INDEX_ONE = 1
    val indexOne : Int get()= INDEX_ONE


}
