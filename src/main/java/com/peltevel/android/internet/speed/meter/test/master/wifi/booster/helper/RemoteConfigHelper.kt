/*
 * Reads app settings from Firebase Remote Config: ad visibility, store and share links, share
 * texts, the download server and a rate dialog counter. Construction sets developer mode from
 * AppConstants.isDebug and loads defaults from an XML resource. Until a fetch succeeds and is
 * activated, each getter returns its XML default. fetchConfig asks the server for new values
 * asynchronously, and the getters keep returning the previously active values until the completion
 * listener activates the fetch.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper

import android.content.ContentValues.TAG
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.AppConstants
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.Logger

class RemoteConfigHelper() {

    private val showAdKey = "is_show_ad"
    private val showIadOnResultKey = "is_show_iad_on_result"
    private val showIadOnStopKey = "is_show_iad_on_stop"
    private val showPlusOneButtonKey = "is_show_plus_one_button"
    private val downloadServerKey = "download_server"
    private val playstoreLinkKey = "playstore_link"
    private val shareLinkKey = "share_link"

    private val rateDialogLaunchCounterKey = "rate_dialog_launch_counter"
    private val shareDescKey = "share_desc"
    private val shareDescScreenshotKey = "share_desc_screenshot"
    private val removeAdFeatureEnabledKey = "is_remove_ad_feature_enabled"

    private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    // set default val

    init {
        // set config setting
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(AppConstants.isDebug)
            .build()
        // fetchConfig reads developer mode back from these settings to choose its cache
        // expiration, so the settings must be in place before it runs.
        firebaseRemoteConfig.setConfigSettings(configSettings)

        // set default from xml
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)

    }

    fun fetchConfig() {

        // if in debug mode, set cacheExpiration to 0 so that it retrieves from the server each time
        val cacheExpiration: Long = if (firebaseRemoteConfig.info.configSettings.isDeveloperModeEnabled) {
            Logger.logDebug(TAG, "Cache set to 0 dev mode")
            0
        } else {
            // Outside developer mode, a cached fetch younger than 3600 seconds is reused instead
            // of contacting the server.
            3600 // 1 hour in seconds.
        }

        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    // A failed fetch leaves the active values unchanged, and a successful one
                    // reaches the getters only once activateFetched runs.
                    firebaseRemoteConfig.activateFetched()
                }
            }
        })

    }

    /**
     * Each getter reads the currently active value, falls back to the XML default, and falls back
     * to the Remote Config type default (false, empty string or 0) when the key is in neither.
     */
    fun isShowAd(): Boolean = firebaseRemoteConfig.getBoolean(showAdKey)
    fun isShowIadOnResult(): Boolean = firebaseRemoteConfig.getBoolean(showIadOnResultKey)
    fun isShowIadOnStop(): Boolean = firebaseRemoteConfig.getBoolean(showIadOnStopKey)
    fun isShowPlusOneButton(): Boolean = firebaseRemoteConfig.getBoolean(showPlusOneButtonKey)
    fun getDownloadServer(): String = firebaseRemoteConfig.getString(downloadServerKey)
    fun getPlaystoreLink(): String = firebaseRemoteConfig.getString(playstoreLinkKey)
    fun getShareLink(): String = firebaseRemoteConfig.getString(shareLinkKey)

    fun getRateDialogLaunchCounter(): Long = firebaseRemoteConfig.getLong(rateDialogLaunchCounterKey)
    fun getShareDesc(): String = firebaseRemoteConfig.getString(shareDescKey)
    fun getShareDescScreenshot(): String = firebaseRemoteConfig.getString(
        shareDescScreenshotKey
    )

    fun isRemoveAdFeatureEnabled(): Boolean = firebaseRemoteConfig.getBoolean(removeAdFeatureEnabledKey)
}
