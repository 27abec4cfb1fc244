/*
 * Wraps one private SharedPreferences file holding a test counter, a limit for that counter and a
 * don't-show flag. Each getter falls back to 0 or false when its key was never written. Each
 * setter writes in the background with apply, and a read made right after a set in the same
 * process already sees the new value.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context) {

    private val prefsName = "com.peltevel.android.internet.speed.meter.test.master.wifi.booster"

    private val prefs: SharedPreferences

    private val testCounterKey = "test_counter"
    private val testCounterLimitKey = "test_counter_limit"
    private val dontShowKey = "dont_show"

    init{
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    fun getTestCounter(): Long = prefs.getLong(testCounterKey,0)
    fun setTestCounter(value: Long){
        prefs.edit().putLong(testCounterKey, value).apply()
    }

    fun getTestCounterLimit(): Long = prefs.getLong(testCounterLimitKey, 0)
    fun setTestCounterLimit(value: Long){
        prefs.edit().putLong(testCounterLimitKey, value).apply()
    }

    fun isDontShow(): Boolean = prefs.getBoolean(dontShowKey, false)
    fun setDontShow(value: Boolean){
        prefs.edit().putBoolean(dontShowKey, value).apply()
    }
}
