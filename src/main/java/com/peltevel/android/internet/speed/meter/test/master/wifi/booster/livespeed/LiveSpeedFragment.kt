/*
 * Shows the current network throughput as a number, a unit and a speedometer icon over an animated
 * scene whose layers scroll faster as throughput rises. onAttach registers a local broadcast
 * receiver for AppConstants.dataBroadcastName, and onDetach unregisters it. Each broadcast carries
 * a long under AppConstants.actualDataName, which the code displays as bytes per second.
 * onViewCreated picks a day or night look from the device hour and records it in themeMode, which
 * SpeedReceiver later reads to choose grey or white icons. Every scroll speed goes through
 * setScrollSpeed, which scales one base value per layer.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.livespeed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.q42.android.scrollingimageview.ScrollingImageView
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.AppConstants
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.Logger
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util.SpeedUtils
import java.text.DecimalFormat
import java.util.Calendar

/**
 * The hosting context must implement OnFragmentInteractionListener, or attaching fails before the
 * receiver is registered.
 */
class LiveSpeedFragment : Fragment() {

    /**
     * Filled in onCreate from the bundle that newInstance builds; null when the fragment was
     * created without arguments.
     */
    private var paramValue: String? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * The hour read in onViewCreated; 0 to 23, as Calendar.HOUR_OF_DAY returns.
     */
    private var hourOfDay: Int = 0
    private val logTag = LiveSpeedFragment::class.java.simpleName
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 shows as "1.5" and 2.0 shows as
     * "2".
     */
    val decimalFormat = DecimalFormat("#.##")
    /**
     * AppConstants.indexZero after applyDayTheme and AppConstants.indexOne after applyNightTheme;
     * it selects the speedometer icon set in SpeedReceiver.
     */
    var themeMode = AppConstants.indexZero
        private set
    /**
     * One instance is kept so that onDetach unregisters the same receiver object that onAttach
     * registered.
     */
    private val speedReceiver = SpeedReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Uses the same paramKey that newInstance wrote the value under.
            paramValue = arguments.getString(paramKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_live_speed, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hour is read once per view creation, so the theme and the sun or moon position stay
        // fixed until the view is created again.
        hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

        // Hours 6 to 18 use the day look and every other hour uses the night look. For example,
        // hour 19 gives night and hour 18 gives day.
        when (hourOfDay) {
            in 0..5 -> applyNightTheme()
            in 6..18 -> applyDayTheme()
            in 19..23 -> applyNightTheme()
        }

        // Places the sun or moon higher or lower depending on the hour
        when (hourOfDay) {
            // The margins mirror around noon and midnight, and a smaller margin places the icon
            // higher. At hours 0 and 12 the margin is 10, the highest point. At hours 5, 6, 18 and
            // 19 it is 200, the lowest point.
            0, 12 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 10)
            1, 10, 14, 23 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 80)
            2, 9, 15, 22 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 110)
            3, 8, 16, 21 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 140)
            4, 7, 17, 20 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 180)
            5, 6, 18, 19 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 200)
            11, 13 -> setTopMargin(this.view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon), 50)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context

           // Registration happens only after the listener check passes, so a context that fails
           // the check never has a receiver registered.
           val filter = IntentFilter(AppConstants.dataBroadcastName)
            LocalBroadcastManager.getInstance(activity).registerReceiver(speedReceiver, filter)

        } else {
            // The !! means a null context throws NullPointerException here instead of this
            // RuntimeException.
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // Pairs with the registration in onAttach, so broadcasts stop arriving once the fragment
        // leaves its activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(speedReceiver)
    }

    /**
     * Each layer gets its own multiple of the base value. For a base of 1, the mountains scroll at
     * 2, the small trees at 3, the benches at 6 and the roads at 7.
     */
    fun setScrollSpeed(scrollSpeed: Float) {

        if (null != view?.findViewById<ScrollingImageView>(R.id.siv_mountain_day)) {
            view!!.findViewById<ScrollingImageView>(R.id.siv_mountain_day).setSpeed(
                    scrollSpeed * 2)
        }

        if (null != view?.findViewById<ScrollingImageView>(R.id.siv_mountain_night)) {
            view!!.findViewById<ScrollingImageView>(R.id.siv_mountain_night).setSpeed(
                    scrollSpeed * 2)
        }
        // From here on there is no null check: the view and these three layers must exist.
        view!!.findViewById<ScrollingImageView>(R.id.siv_small_tree_line).setSpeed(
                scrollSpeed * 3)
        view!!.findViewById<ScrollingImageView>(R.id.siv_bench_line).setSpeed(
                scrollSpeed * 6)
        view!!.findViewById<ScrollingImageView>(R.id.siv_roads).setSpeed(scrollSpeed * 7)
    }

    /**
     * Shows the night background, white text, the moon and the night mountains. The day mountain
     * view is hidden only if it is found.
     */
    private fun applyNightTheme() {
        themeMode = AppConstants.indexOne

        view!!.findViewById<ConstraintLayout>(R.id.cl_live_animation).setBackgroundResource(
            R.drawable.ic_night2
        )
        view!!.findViewById<TextView>(R.id.tv_live_speed)
            .setTextColor(resources.getColor(R.color.white))
        view!!.findViewById<TextView>(R.id.tv_data_unit)
            .setTextColor(resources.getColor(R.color.white))

        view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon).setImageResource(R.drawable.moon)

        if (null != view?.findViewById<ScrollingImageView>(R.id.siv_mountain_day)) {
            view!!.findViewById<ScrollingImageView>(R.id.siv_mountain_day).visibility = View.GONE
        }
        view!!.findViewById<ScrollingImageView>(R.id.siv_mountain_night).visibility = View.VISIBLE
    }

    /**
     * Mirror of applyNightTheme: white background, grey text, the sun and the day mountains. The
     * night mountain view is hidden only if it is found.
     */
    private fun applyDayTheme() {
        themeMode = AppConstants.indexZero

        view!!.findViewById<ConstraintLayout>(R.id.cl_live_animation)
            .setBackgroundResource(R.color.white)
        view!!.findViewById<TextView>(R.id.tv_live_speed)
            .setTextColor(resources.getColor(R.color.grey))
        view!!.findViewById<TextView>(R.id.tv_data_unit)
            .setTextColor(resources.getColor(R.color.grey))

        view!!.findViewById<AppCompatImageView>(R.id.iv_sun_moon).setImageResource(R.drawable.sun)

        if (null != view?.findViewById<ScrollingImageView>(R.id.siv_mountain_night)) {
            view!!.findViewById<ScrollingImageView>(R.id.siv_mountain_night).visibility =
                    View.GONE
        }
        view!!.findViewById<ScrollingImageView>(R.id.siv_mountain_day).visibility = View.VISIBLE

    }

    /**
     * Changes the existing layout params in place. The parent must use MarginLayoutParams, or the
     * cast throws.
     */
    private fun setTopMargin(view: View, margin: Int) {
        val lp = (view.layoutParams as ViewGroup.MarginLayoutParams)
        lp.topMargin = margin
    }

    /**
     * Declares no methods. It serves only as the type the host context must implement.
     */
    interface OnFragmentInteractionListener

    // Shows the live speed and maps it to the scroll speed of the scenery
    private inner class SpeedReceiver : BroadcastReceiver() {
        /**
         * Updates three things in order: the number and unit text, the speedometer icon for the
         * current theme, and the scroll speed of the scenery.
         */
        override fun onReceive(context: Context, intent: Intent) {
            var scrollSpeed: Float
            // On the back stack the fragment stays attached without a view, so there is nothing to show
            if (view == null) return

            // If the extra is missing, 0 is used, so the display reads 0 B/s and the scenery
            // stops.
            val speed = intent.getLongExtra(AppConstants.actualDataName, 0)

            Logger.logDebug(logTag, "" + speed)
            if (speed < 1024) {
                view!!.findViewById<TextView>(R.id.tv_live_speed).text = "" + speed
                view!!.findViewById<TextView>(R.id.tv_data_unit).text = "B/s"

            } else if (speed < 1048576) {
                // Integer division truncates toward zero, so 1536 B/s shows as "1" KB/s. The Int
                // cast is safe here because the value is below 1048576.
                view!!.findViewById<TextView>(R.id.tv_live_speed).text =
                        "" + (speed.toInt() / 1024)
                view!!.findViewById<TextView>(R.id.tv_data_unit).text = "KB/s"
            } else {
                // 1572864 B/s divided by 1048576 gives 1.5 and shows as "1.5" MB/s.
                view!!.findViewById<TextView>(R.id.tv_live_speed).text = "" + decimalFormat.format(
                    speed.toDouble() / 1048576
                )
                view!!.findViewById<TextView>(R.id.tv_data_unit).text = "MB/s"
            }

            // Grey icons belong to the day look and white icons to the night look. Any themeMode
            // other than indexZero gets the white set.
            val themeIcon = if (themeMode == AppConstants.indexZero) SpeedUtils.getGreySpeedIcon(speed) else SpeedUtils.getWhiteSpeedIcon(
                speed
            )
            view?.findViewById<AppCompatImageView>(R.id.iv_speedometer)?.setImageResource(themeIcon)

            // Branches are checked top to bottom. 0 matches the first branch and stops the scene,
            // so the 0 until 1024 branch takes only 1 to 1023.
            when (speed) {
                0L -> {
                    setScrollSpeed(0F)
                }
                in 0 until 1024 -> {
                    // Most bands below 1 MB/s are 51200 bytes (50 KB) wide and raise the base
                    // speed by 0.5. The first band from 1024 and the bands from 51200 and from
                    // 102400 step by 0.5, 0.3 and 0.4 instead.
                    scrollSpeed = 0.3F
                    setScrollSpeed(scrollSpeed)
                }

                in 1024 until 51200 -> {
                    scrollSpeed = 0.5F
                    setScrollSpeed(scrollSpeed)
                }

                in 51200 until 102400 -> {
                    scrollSpeed = 1F
                    setScrollSpeed(scrollSpeed)
                }

                in 102400 until 153600 -> {
                    scrollSpeed = 1.3F
                    setScrollSpeed(scrollSpeed)
                }

                in 153600 until 204800 -> {
                    scrollSpeed = 1.7F
                    setScrollSpeed(scrollSpeed)
                }
                in 204800 until 256000 -> {
                    scrollSpeed = 2F
                    setScrollSpeed(scrollSpeed)
                }

                in 256000 until 307200 -> {
                    scrollSpeed = 2.5F
                    setScrollSpeed(scrollSpeed)
                }

                in 307200 until 358400 -> {
                    scrollSpeed = 3F
                    setScrollSpeed(scrollSpeed)
                }

                in 358400 until 409600 -> {
                    scrollSpeed = 3.5F
                    setScrollSpeed(scrollSpeed)
                }
                in 409600 until 460800 -> {
                    scrollSpeed = 4F
                    setScrollSpeed(scrollSpeed)
                }

                in 460800 until 512000 -> {
                    scrollSpeed = 4.5F
                    setScrollSpeed(scrollSpeed)
                }

                in 512000 until 563200 -> {
                    scrollSpeed = 5F
                    setScrollSpeed(scrollSpeed)
                }

                in 563200 until 614400 -> {
                    scrollSpeed = 5.5F
                    setScrollSpeed(scrollSpeed)
                }
                in 614400 until 665600 -> {
                    scrollSpeed = 6F
                    setScrollSpeed(scrollSpeed)
                }

                in 665600 until 716800 -> {
                    scrollSpeed = 6.5F
                    setScrollSpeed(scrollSpeed)
                }

                in 716800 until 768000 -> {
                    scrollSpeed = 7F
                    setScrollSpeed(scrollSpeed)
                }

                in 768000 until 819200 -> {
                    scrollSpeed = 7.5F
                    setScrollSpeed(scrollSpeed)
                }
                in 819200 until 870400 -> {
                    scrollSpeed = 8F
                    setScrollSpeed(scrollSpeed)
                }

                in 870400 until 1048576 -> {
                    // This last sub-megabyte band is wider than the others and runs from 870400 up
                    // to 1048576.
                    scrollSpeed = 8.5F
                    setScrollSpeed(scrollSpeed)
                }

                in 1048576 until 3145728 -> {
                    // Above 1 MB/s the bands widen to 2 MB each. For example, 2097152 B/s gives a
                    // base of 9.
                    scrollSpeed = 9F
                    setScrollSpeed(scrollSpeed)
                }
                in 3145728 until 5242880 -> {
                    scrollSpeed = 9.5F
                    setScrollSpeed(scrollSpeed)
                }

                else -> {
                    // Reached from 5242880 B/s (5 MB/s) upward, and also by any negative value,
                    // since no earlier range contains one.
                    scrollSpeed = 10F
                    setScrollSpeed(scrollSpeed)
                }

            }

        }
    }

    companion object {

        /**
         * The key shared by newInstance and onCreate for the single string argument.
         */
        private var paramKey: String = "param1"

        /**
         * Builds the fragment with its argument bundle. onCreate reads that bundle back into
         * paramValue.
         */
        fun newInstance(param1: String): LiveSpeedFragment {
            val fragment = LiveSpeedFragment()
            val args = Bundle()
            args.putString(paramKey, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
