/*
 * Hosts the live speed fragment, asks DataReceiver to start the monitor, and lists daily wifi and
 * mobile usage with the newest day first. Each local dataBroadcastName broadcast from DataService
 * rebuilds the whole list from DataService.dailyUsage through showUsage, so the receiver
 * registered in onCreate must be unregistered in onDestroy. Ad and remove-ads visibility is set
 * once on create from RemoteConfigHelper. The connection label is filled only after the location
 * permission is granted.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.adapter.StatsAdapter
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.DataReceiver
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.NetworkType
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.RemoteConfigHelper
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.livespeed.LiveSpeedFragment
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.model.AppState
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.services.DataService
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.AppConstants

class MainActivity : BaseActivity(), LiveSpeedFragment.OnFragmentInteractionListener {

    private val locationRequestCode = 1
    /**
     * Starts empty, and showUsage only swaps its items, so the RecyclerView keeps this one
     * adapter.
     */
    private val statsAdapter = StatsAdapter(ArrayList())

    // Refreshes the usage list with each second that the monitor counts
    private val usageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showUsage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second LiveSpeedFragment in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, LiveSpeedFragment.newInstance(""))
                .commit()
        }

        // DataReceiver starts the monitor only when it is not running
        sendBroadcast(Intent(this, DataReceiver::class.java))

        val usageList = findViewById<RecyclerView>(R.id.rv_usage)
        usageList.layoutManager = LinearLayoutManager(this)
        usageList.adapter = statsAdapter
        // Fills the list now so that usage already counted shows before the next broadcast
        // arrives.
        showUsage()
        LocalBroadcastManager.getInstance(this).registerReceiver(usageReceiver, IntentFilter(AppConstants.dataBroadcastName))

        val remoteConfigHelper = RemoteConfigHelper()
        remoteConfigHelper.fetchConfig()
        // findViewCached may return null, and a missing view is then skipped. The values are read
        // right after fetchConfig is called; a purchase can still hide both views later, as
        // BillingTest shows.
        findViewCached(R.id.adView)?.visibility = if (remoteConfigHelper.isShowAd()) View.VISIBLE else View.GONE
        findViewCached(R.id.cv_remove_ads)?.visibility = if (remoteConfigHelper.isRemoveAdFeatureEnabled()) View.VISIBLE else View.GONE

        requestPermissionsWithMessage(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), R.string.location_permission_message, locationRequestCode)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(usageReceiver)
        super.onDestroy()
    }

    override fun onPermissionsGranted(requestCode: Int) {
        // The list from NetworkType is joined with single spaces into the label.
        findViewById<TextView>(R.id.tv_connection).text = NetworkType.getConnectionInfo(this).joinToString(" ")
    }

    /**
     * dailyUsage keeps the oldest day first, so reversing it puts today at the top. Index 0 is
     * wifi and index 1 is mobile; 2,000 wifi bytes and 500 mobile bytes read as 2.00 kB, 500 B and
     * 2.50 kB. notifyDataSetChanged is needed because the whole list is replaced, not edited.
     */
    private fun showUsage() {
        statsAdapter.items = DataService.dailyUsage.entries.reversed().map { (day, usage) ->
            val state = AppState()
            state.date = day
            state.wifi = Formatter.formatFileSize(this, usage[0])
            state.mobile = Formatter.formatFileSize(this, usage[1])
            state.total = Formatter.formatFileSize(this, usage[0] + usage[1])
            state
        }
        statsAdapter.notifyDataSetChanged()
    }
}
