// Stand-in for com.google.firebase:firebase-config, which no registry here serves: only the members
// that RemoteConfigHelper calls. There is no Remote Config server here, so every fetch fails and the
// defaults set from the app's xml stay in effect.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val defaults = HashMap<String, String>()

    val info = FirebaseRemoteConfigInfo()

    companion object {
        private val trueValues = setOf("1", "true", "t", "yes", "y", "on")
        private var instance: FirebaseRemoteConfig? = null

        // The real client takes the application from FirebaseApp; this one asks the process for it.
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig {
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context
            if (instance?.context !== application) {
                instance = FirebaseRemoteConfig(application)
            }
            return instance!!
        }
    }

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        info.configSettings = settings
    }

    // Reads <entry><key>..</key><value>..</value></entry> pairs from an xml resource
    fun setDefaults(resourceId: Int) {
        val parser = context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (tag == "entry") {
                        key = null
                        value = ""
                    }
                }
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) {
                        defaults[key] = value
                    }
                    tag = null
                }
            }
        }
        parser.close()
    }

    /**
     * This stub ignores cacheExpirationSeconds, unlike the real client, which answers from its
     * cache without a request while the last fetch is younger than that.
     */
    fun fetch(cacheExpirationSeconds: Long): Task<Void> =
        Tasks.forException(IllegalStateException("No Remote Config server to fetch from"))

    // Only the values of a successful fetch are activated, and no fetch succeeds here.
    fun activateFetched(): Boolean = false

    fun getString(key: String): String = defaults[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).trim().lowercase() in trueValues

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: 0L
}

class FirebaseRemoteConfigInfo {
    var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
}
