/*
 * Forwards error and debug messages to Android's Log only when AppConstants.isDebug is true, a
 * value read once when this object initializes.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util

import android.util.Log

object Logger {
    private val DEBUG_ENABLED = AppConstants.isDebug

    fun logError(tag: String, error: String) {
        if (DEBUG_ENABLED) {
            Log.e(tag, error)
        }
    }

    fun logDebug(tag: String, debugmsg: String) {
        if (DEBUG_ENABLED) {
            Log.d(tag, debugmsg)
        }
    }
}
