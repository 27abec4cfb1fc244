/*
 * Starts DataService whenever any broadcast reaches this receiver and DataService.isRunning()
 * reports it is not running. On Android O and later the service is started as a foreground
 * service; earlier versions use a plain start.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.services.DataService

class DataReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        if (!DataService.isRunning()) {
            val i = Intent(context, DataService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i)
            } else {
                context.startService(i)
            }
        }
    }
}
