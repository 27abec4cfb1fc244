/*
 * Opens MainActivity at a chosen local hour and checks LiveSpeedFragment's day or night scenery.
 * It then pushes speeds through the local data broadcast and reads back the text, the unit and the
 * speedometer icon. The hour is set by changing the JVM-wide default time zone, which the @After
 * method restores so later tests see the usual zone.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.activities.MainActivity
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.livespeed.LiveSpeedFragment
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.AppConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LiveSpeedFragmentTest {

    private val defaultZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    // Opens the screen at the given hour by moving the default time zone
    private fun openAt(hour: Int): LiveSpeedFragment {
        // The offset is the wanted hour minus the current UTC hour; at 10:00 UTC, asking for 18
        // gives +8 hours, or 28,800,000 ms.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone((hour - utcHour) * 3_600_000, "test"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.container) as LiveSpeedFragment
    }

    private fun showSpeed(fragment: LiveSpeedFragment, speed: Long): String {
        val intent = Intent(AppConstants.dataBroadcastName).putExtra(AppConstants.actualDataName, speed)
        // The broadcast is delivered through the main looper, so idling is needed before the views
        // change.
        LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        val view = fragment.view!!
        return view.findViewById<TextView>(R.id.tv_live_speed).text.toString() + " " +
            view.findViewById<TextView>(R.id.tv_data_unit).text
    }

    /**
     * Reads which drawable resource the speedometer image was created from.
     */
    private fun iconOf(fragment: LiveSpeedFragment): Int =
        shadowOf(fragment.view!!.findViewById<ImageView>(R.id.iv_speedometer).drawable).createdFromResId

    /**
     * Night mountains must show exactly when day mountains are hidden. topMargin is compared as
     * set in the layout params, in pixels.
     */
    private fun assertScenery(fragment: LiveSpeedFragment, themeMode: Int, textColor: Int, dayMountains: Int, sunMoonMargin: Int) {
        val view = fragment.view!!
        assertEquals(themeMode, fragment.themeMode)
        assertEquals(fragment.resources.getColor(textColor), view.findViewById<TextView>(R.id.tv_live_speed).currentTextColor)
        assertEquals(dayMountains, view.findViewById<View>(R.id.siv_mountain_day).visibility)
        assertEquals(if (dayMountains == View.GONE) View.VISIBLE else View.GONE, view.findViewById<View>(R.id.siv_mountain_night).visibility)
        assertEquals(sunMoonMargin, (view.findViewById<View>(R.id.iv_sun_moon).layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }

    @Test
    fun lastDayHourShowsTheDaySceneryAndGreyIcons() {
        val fragment = openAt(18)
        // Hour 18 counts as day: theme index zero, grey text, day mountains and a top margin of
        // 200 for the sun or moon.
        assertScenery(fragment, AppConstants.indexZero, R.color.grey, View.VISIBLE, 200)

        // 2,621,440 bytes is 2.5 × 1,048,576, shown as 2.5 MB/s with ic_grey_1_3mbps; zero shows 0
        // B/s.
        assertEquals("2.5 MB/s", showSpeed(fragment, 2_621_440))
        assertEquals(R.drawable.ic_grey_1_3mbps, iconOf(fragment))
        assertEquals("0 B/s", showSpeed(fragment, 0))
        assertEquals(R.drawable.ic_grey_0kbps, iconOf(fragment))

        // on the back stack the fragment stays attached without its view
        fragment.fragmentManager.beginTransaction().replace(R.id.container, Fragment()).addToBackStack(null).commit()
        fragment.fragmentManager.executePendingTransactions()
        // A broadcast without extras, sent while the view is gone, must be handled without
        // failing.
        LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(Intent(AppConstants.dataBroadcastName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, fragment.view)
    }

    @Test
    fun earlyHourShowsTheNightSceneryAndWhiteIcons() {
        val fragment = openAt(1)
        // Hour 1 counts as night: theme index one, white text, night mountains and a top margin of
        // 80.
        assertScenery(fragment, AppConstants.indexOne, R.color.white, View.GONE, 80)

        // 1,500 / 1,024 is about 1.46, shown whole as 1 KB/s; 1,023 stays below 1,024 and shows in
        // bytes.
        assertEquals("1 KB/s", showSpeed(fragment, 1_500))
        assertEquals(R.drawable.ic_white_1_100kbps, iconOf(fragment))
        assertEquals("1023 B/s", showSpeed(fragment, 1_023))
        assertEquals(R.drawable.ic_white_0_1kbps, iconOf(fragment))
    }
}
