/*
 * Checks that RemoteConfigHelper falls back to its defaults when the fetch fails, as every fetch
 * against the FirebaseRemoteConfig stub does. Idling the main looper lets the failed task's
 * listeners run before the getters are read.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.os.Looper
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.helper.RemoteConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigHelperTest {

    @Test
    fun gettersReturnTheDefaultsAfterAFailedFetch() {
        val helper = RemoteConfigHelper()
        helper.fetchConfig()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(helper.isShowAd())
        assertFalse(helper.isShowIadOnStop())
        // The stub's getLong gives 0 for an absent key, so 3 must come from the xml defaults.
        assertEquals(3L, helper.getRateDialogLaunchCounter())
        assertEquals("My live internet speed", helper.getShareDesc())
        assertEquals("", helper.getDownloadServer())
    }
}
