/*
 * Classifies the device's active network as wifi, mobile or none, and turns that into display
 * data. getConnectionType reads ConnectivityManager's active network info and returns one of three
 * integer codes. getConnectionName maps that code to a tag string. getConnectionInfo branches on
 * the tag to build a list whose first element is the tag, followed by the SSID and a percentage
 * signal for wifi, or by the operator name for mobile.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

class NetworkType {

    companion object NetworkTypeHelper {

        /**
         * These are the codes returned by getConnectionType: 1 for wifi, 2 for mobile and 0 for no
         * connection; comparisons go through the getters below.
         */
        private var wifiType: Int = 1
        private var mobileType: Int = 2
        private var noConnectionType: Int = 0

        fun getWifiType(): Int = wifiType
        fun getMobileType(): Int = mobileType
        fun getNoConnectionType(): Int = noConnectionType

        // Maps the active network to the wifi, mobile or no connection type
        fun getConnectionType(context: Context): Int {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            // A null active network, as when nothing is connected, falls through to the no
            // connection code, and so does any type other than wifi or mobile.
            if (activeNetwork != null) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    return getWifiType()
                }
                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    return getMobileType()
                }
            }
            return getNoConnectionType()
        }

        /**
         * Maps each connection type to the tag string that getConnectionInfo compares against.
         */
        fun getConnectionName(context: Context): String? {
            val connectionType = getConnectionType(context)
            var result: String? = null

            if(connectionType == getWifiType()){
                result = "wifi_enabled"
            }else if(connectionType == getMobileType()){
                result = "mobile_enabled"
            }else if(connectionType == getNoConnectionType()){
                result = "no_connection"
            }

            return result

        }

        fun getConnectionInfo(context: Context): List<String> {


            var result = ArrayList<String>()

            val connectionName = getConnectionName(context)

            if(connectionName == "wifi_enabled"){
                result.add("wifi_enabled")
                val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wm.connectionInfo
                // calculateSignalLevel buckets the RSSI into levels 0 to 9, so dividing by 9 maps
                // the top level to 100; level 6 gives 66.67, which is truncated to "66 %".
                val signalStrength = (WifiManager.calculateSignalLevel(wifiInfo.rssi, 10) / 9.0 * 100)

                result.add(wifiInfo.ssid)
                result.add(signalStrength.toInt().toString()+" %")
            }else if(connectionName == "mobile_enabled"){
                result.add("mobile_enabled")
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                result.add(tm.networkOperatorName)
            }else{
                result.add("no_connection")
            }

            return result
        }

    }

}
