package com.peltevel.android.internet.speed.meter.test.master.wifi.booster

object AppIds {

    // The views of fragment_live_speed that LiveSpeedFragment looks up
    object ViewIds {
        val cl_live_animation: Int get()= R.id.cl_live_animation
        val tv_live_speed: Int get()= R.id.tv_live_speed
        val tv_data_unit: Int get()= R.id.tv_data_unit
        val iv_sun_moon: Int get()= R.id.iv_sun_moon
        val iv_speedometer: Int get()= R.id.iv_speedometer
        val siv_mountain_day: Int get()= R.id.siv_mountain_day
        val siv_mountain_night: Int get()= R.id.siv_mountain_night
        val siv_small_tree_line: Int get()= R.id.siv_small_tree_line
        val siv_bench_line: Int get()= R.id.siv_bench_line
        val siv_roads: Int get()= R.id.siv_roads
    }
}
