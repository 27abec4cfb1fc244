/*
 * Builds one PreferenceStore from the application context in onCreate and keeps it in a static
 * companion slot, which stays null until then.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.app.Application
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.PreferenceStore

class PeltevelApplication : Application() {


    companion object {
        var sessionManager: PreferenceStore? = null
    }

    override fun onCreate() {
        super.onCreate()
        sessionManager= PreferenceStore(applicationContext)
    }
}
