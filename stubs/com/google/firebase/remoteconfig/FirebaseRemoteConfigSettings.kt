// Stand-in for the settings class of com.google.firebase:firebase-config (see FirebaseRemoteConfig.kt).
package com.google.firebase.remoteconfig

/**
 * Holds a single developer-mode flag, set through the Builder and fixed once built.
 */
class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {

    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerModeEnabled = enabled
            return this
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
