/*
 * Adds Kotlin extension helpers for inflating rows, showing toasts and snackbars, starting
 * activities, styling the status bar and checking connectivity. Each one is a thin wrapper with no
 * state of its own, called on the receiving view or activity.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

fun ViewGroup.inflate(layoutRes: Int): View {
    val inflater = LayoutInflater.from(context)
    // attachToRoot is false, so the parent only supplies layout params and the caller, such as an
    // adapter, adds the returned view itself.
    return inflater.inflate(layoutRes, this, false)
}

fun Activity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

fun Activity.startActivity(targetActivity: Class<*>, clearStack: Boolean = false) {
    val intent = Intent(this, targetActivity)
    if (!clearStack) {
        startActivity(intent)
    } else {
        // Start the target as the root of a fresh task
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}

fun Activity.setLightStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decor = window.decorView
        // OR-ing keeps whatever system UI flags are already set. The light-status-bar flag needs
        // API 23, so older devices are left unchanged.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.WHITE
    }
}

fun Activity.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.activeNetworkInfo
    // activeNetworkInfo is null when no network is active, which yields false before isConnected
    // is read.
    return networkInfo != null && networkInfo.isConnected
}

fun View.showSnackbar(message: String, duration: Int = Snackbar.LENGTH_LONG) {
    Snackbar.make(this, message, duration).show()
}
