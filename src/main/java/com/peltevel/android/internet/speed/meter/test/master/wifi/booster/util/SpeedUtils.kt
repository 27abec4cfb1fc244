/*
 * Turns speed and traffic numbers into display text and drawable resource ids. formatSpeed and
 * toMegabits produce two-decimal values, getFaceIconForSpeed maps a BigDecimal onto a ladder of
 * face icons, and the three speed-icon methods map a Long onto the same 1024-based bands,
 * differing only in which colour set of drawables they return. isExternalStorageMounted is a
 * separate check of the external storage state. No method keeps any state, so calls are
 * independent of each other.
 */
package com.peltevel.android.internet.speed.meter.test.master.wifi.booster.util

import android.os.Environment
import com.peltevel.android.internet.speed.meter.test.master.wifi.booster.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

object SpeedUtils {
    /**
     * Locale.ENGLISH keeps the decimal separator a dot whatever the device locale, and %.2f rounds
     * to two places, so 3.14159f gives "3.14"; a null speed is printed by the Java formatter as
     * the text "null" rather than throwing.
     */
    fun formatSpeed(speed: Float?): String {
        return String.format(Locale.ENGLISH, "%.2f", speed)
    }

    /**
     * Dividing by one million always gives a terminating decimal, so the divide without a scale or
     * rounding mode cannot throw; the quotient is then rounded half-up to two places. Example:
     * 2,345,678 becomes 2.345678 and then 2.35, while 4,999 becomes 0.004999 and then 0.00.
     */
    fun toMegabits(dividendo: BigDecimal): BigDecimal {
        return dividendo.divide(BigDecimal.valueOf(1_000_000)).setScale(2, RoundingMode.HALF_UP)
    }

    /**
     * Branches are tried top to bottom and the first match wins; each band includes its lower
     * bound and excludes its upper one, and every lower bound repeats the previous upper bound, so
     * the bands run without gaps from below 0.05 to 20 and beyond. The comparison operators go
     * through compareTo, so scale is ignored and 0.50 lands in the same band as 0.5. Example: 0.55
     * fails every test up to the 0.53 to 0.56 band and returns ic_face_screaming_in_fear.
     */
    fun getFaceIconForSpeed(downloadSpeed: BigDecimal): Int {
        return when {
            // Anything below 0.05, including zero and negative speeds, gets this first icon.
            // BigDecimal.valueOf(double) goes through the double's shortest decimal string, so
            // each threshold is exactly the decimal written, not a binary approximation.
            downloadSpeed < BigDecimal.valueOf(0.05) -> R.drawable.ic_pouting_face
            downloadSpeed >= BigDecimal.valueOf(0.05) && downloadSpeed < BigDecimal.valueOf(0.1) -> R.drawable.ic_angry_face_yellow
            downloadSpeed >= BigDecimal.valueOf(0.1) && downloadSpeed < BigDecimal.valueOf(0.15) -> R.drawable.ic_loudly_crying_face
            downloadSpeed >= BigDecimal.valueOf(0.15) && downloadSpeed < BigDecimal.valueOf(0.2) -> R.drawable.ic_face_with_cold_sweat
            downloadSpeed >= BigDecimal.valueOf(0.2) && downloadSpeed < BigDecimal.valueOf(0.25) -> R.drawable.ic_disappointed_but_relieved_face
            downloadSpeed >= BigDecimal.valueOf(0.25) && downloadSpeed < BigDecimal.valueOf(0.3) -> R.drawable.ic_crying_face
            downloadSpeed >= BigDecimal.valueOf(0.3) && downloadSpeed < BigDecimal.valueOf(0.35) -> R.drawable.ic_anguished_face
            downloadSpeed >= BigDecimal.valueOf(0.35) && downloadSpeed < BigDecimal.valueOf(0.4) -> R.drawable.ic_frowning_face_with_open_mouth
            downloadSpeed >= BigDecimal.valueOf(0.4) && downloadSpeed < BigDecimal.valueOf(0.45) -> R.drawable.ic_lying_face
            downloadSpeed >= BigDecimal.valueOf(0.45) && downloadSpeed < BigDecimal.valueOf(0.5) -> R.drawable.ic_face_with_open_mout_and_cold_sweat
            // Below 0.5 the bands are 0.05 wide; from here up to 1.0 they narrow to steps of 0.02
            // to 0.04, so small changes near 1 switch icons more often.
            downloadSpeed >= BigDecimal.valueOf(0.5) && downloadSpeed < BigDecimal.valueOf(0.53) -> R.drawable.ic_fearful_face
            downloadSpeed >= BigDecimal.valueOf(0.53) && downloadSpeed < BigDecimal.valueOf(0.56) -> R.drawable.ic_face_screaming_in_fear
            downloadSpeed >= BigDecimal.valueOf(0.56) && downloadSpeed < BigDecimal.valueOf(0.6) -> R.drawable.ic_confounded_face
            downloadSpeed >= BigDecimal.valueOf(0.6) && downloadSpeed < BigDecimal.valueOf(0.63) -> R.drawable.ic_face_with_look_of_triumph
            downloadSpeed >= BigDecimal.valueOf(0.63) && downloadSpeed < BigDecimal.valueOf(0.66) -> R.drawable.ic_weary_face
            downloadSpeed >= BigDecimal.valueOf(0.66) && downloadSpeed < BigDecimal.valueOf(0.7) -> R.drawable.ic_tired_face
            downloadSpeed >= BigDecimal.valueOf(0.7) && downloadSpeed < BigDecimal.valueOf(0.73) -> R.drawable.ic_confused_face
            downloadSpeed >= BigDecimal.valueOf(0.73) && downloadSpeed < BigDecimal.valueOf(0.76) -> R.drawable.ic_pensive_face
            downloadSpeed >= BigDecimal.valueOf(0.76) && downloadSpeed < BigDecimal.valueOf(0.8) -> R.drawable.ic_angry_face
            downloadSpeed >= BigDecimal.valueOf(0.8) && downloadSpeed < BigDecimal.valueOf(0.82) -> R.drawable.ic_white_frowning_face
            downloadSpeed >= BigDecimal.valueOf(0.82) && downloadSpeed < BigDecimal.valueOf(0.84) -> R.drawable.ic_slightly_frowning_face
            downloadSpeed >= BigDecimal.valueOf(0.84) && downloadSpeed < BigDecimal.valueOf(0.86) -> R.drawable.ic_confused_face
            downloadSpeed >= BigDecimal.valueOf(0.86) && downloadSpeed < BigDecimal.valueOf(0.9) -> R.drawable.ic_pensive_face
            downloadSpeed >= BigDecimal.valueOf(0.9) && downloadSpeed < BigDecimal.valueOf(0.92) -> R.drawable.ic_worried_face
            downloadSpeed >= BigDecimal.valueOf(0.92) && downloadSpeed < BigDecimal.valueOf(0.94) -> R.drawable.ic_disappointed_face
            downloadSpeed >= BigDecimal.valueOf(0.94) && downloadSpeed < BigDecimal.valueOf(0.96) -> R.drawable.ic_face_with_rolling_eyes
            downloadSpeed >= BigDecimal.valueOf(0.96) && downloadSpeed < BigDecimal.valueOf(1.0) -> R.drawable.ic_unamused_face
            // From 1.0 up to 6.0 each whole unit is split into steps of 0.3, 0.3 and 0.4, and from
            // 6.0 to 10.0 each band is 0.5 wide. Example: 2.4 lands in the 2.3 to 2.6 band.
            downloadSpeed >= BigDecimal.valueOf(1.0) && downloadSpeed < BigDecimal.valueOf(1.3) -> R.drawable.ic_smirking_face
            downloadSpeed >= BigDecimal.valueOf(1.3) && downloadSpeed < BigDecimal.valueOf(1.6) -> R.drawable.ic_expressionless_face
            downloadSpeed >= BigDecimal.valueOf(1.6) && downloadSpeed < BigDecimal.valueOf(2.0) -> R.drawable.ic_neutral_face
            downloadSpeed >= BigDecimal.valueOf(2.0) && downloadSpeed < BigDecimal.valueOf(2.3) -> R.drawable.ic_grimacing_face
            downloadSpeed >= BigDecimal.valueOf(2.3) && downloadSpeed < BigDecimal.valueOf(2.6) -> R.drawable.ic_grinning_face_with_smiling_eyes
            downloadSpeed >= BigDecimal.valueOf(2.6) && downloadSpeed < BigDecimal.valueOf(3.0) -> R.drawable.ic_grinning_face
            downloadSpeed >= BigDecimal.valueOf(3.0) && downloadSpeed < BigDecimal.valueOf(3.3) -> R.drawable.ic_smiling_face_with_open_mouth
            downloadSpeed >= BigDecimal.valueOf(3.3) && downloadSpeed < BigDecimal.valueOf(3.6) -> R.drawable.ic_relieved_face
            downloadSpeed >= BigDecimal.valueOf(3.6) && downloadSpeed < BigDecimal.valueOf(4.0) -> R.drawable.ic_slightly_smiling_face
            downloadSpeed >= BigDecimal.valueOf(4.0) && downloadSpeed < BigDecimal.valueOf(4.3) -> R.drawable.ic_white_smiling_face
            downloadSpeed >= BigDecimal.valueOf(4.3) && downloadSpeed < BigDecimal.valueOf(4.6) -> R.drawable.ic_face_savouring_delicious_food
            downloadSpeed >= BigDecimal.valueOf(4.6) && downloadSpeed < BigDecimal.valueOf(5.0) -> R.drawable.ic_grinning_face
            downloadSpeed >= BigDecimal.valueOf(5.0) && downloadSpeed < BigDecimal.valueOf(5.3) -> R.drawable.ic_winking_face
            downloadSpeed >= BigDecimal.valueOf(5.3) && downloadSpeed < BigDecimal.valueOf(5.6) -> R.drawable.ic_smiling_face_with_smiling_eyes
            downloadSpeed >= BigDecimal.valueOf(5.6) && downloadSpeed < BigDecimal.valueOf(6.0) -> R.drawable.ic_kissing_face
            downloadSpeed >= BigDecimal.valueOf(6.0) && downloadSpeed < BigDecimal.valueOf(6.5) -> R.drawable.ic_kissing_face_with_smiling_eyes
            downloadSpeed >= BigDecimal.valueOf(6.5) && downloadSpeed < BigDecimal.valueOf(7.0) -> R.drawable.ic_kissing_face_with_closed_eyes
            downloadSpeed >= BigDecimal.valueOf(7.0) && downloadSpeed < BigDecimal.valueOf(7.5) -> R.drawable.ic_face_throwing_a_kiss
            downloadSpeed >= BigDecimal.valueOf(7.5) && downloadSpeed < BigDecimal.valueOf(8.0) -> R.drawable.ic_smiling_face_with_sunglasses
            downloadSpeed >= BigDecimal.valueOf(8.0) && downloadSpeed < BigDecimal.valueOf(8.5) -> R.drawable.ic_flushed_face
            downloadSpeed >= BigDecimal.valueOf(8.5) && downloadSpeed < BigDecimal.valueOf(9.0) -> R.drawable.ic_face_throwing_a_kiss
            downloadSpeed >= BigDecimal.valueOf(9.0) && downloadSpeed < BigDecimal.valueOf(9.5) -> R.drawable.ic_smiling_face_halo
            downloadSpeed >= BigDecimal.valueOf(9.5) && downloadSpeed < BigDecimal.valueOf(10.0) -> R.drawable.ic_money_mouth_face
            downloadSpeed >= BigDecimal.valueOf(10.0) && downloadSpeed < BigDecimal.valueOf(10.5) -> R.drawable.ic_face_with_open_mouth
            // The last bands widen to 10.5 to 13 and 13 to 20, and everything from 20 upward
            // shares one icon; for example, 12.0 returns ic_rolling_on_the_floor.
            downloadSpeed >= BigDecimal.valueOf(10.5) && downloadSpeed < BigDecimal.valueOf(13.0) -> R.drawable.ic_rolling_on_the_floor
            downloadSpeed >= BigDecimal.valueOf(13.0) && downloadSpeed < BigDecimal.valueOf(20.0) -> R.drawable.ic_smiling_face_halo
            downloadSpeed >= BigDecimal.valueOf(20.0) -> R.drawable.ic_s_f_heart_shaped
            else -> R.drawable.ic_finger_cross
        }
    }

    /**
     * Returns true only for the fully mounted state; a read-only mount or any other state string
     * gives false. Kotlin's == compares the string contents, not references.
     */
    fun isExternalStorageMounted(): Boolean {
        val state: String = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }



    // Range bounds are multiples of 1024 (e.g. 102400 = 100 * 1024)
    fun getSpeedIcon(actualData :Long) : Int{
        // After 1024 the thresholds step by 100 * 1024 up to 600 * 1024, then 800 * 1024, 1048576,
        // 3145728 and 5242880, and until excludes each upper bound. Example: 150000 falls in
        // 102400 until 204800 and returns ic_100_200kbps, while 5242880 itself goes to the final
        // else.
        return when {
            // Zero is tested before the 0 until 1024 range, so it gets its own icon and that range
            // in practice catches only 1 through 1023.
            actualData == 0L -> R.drawable.ic_0kbps
            actualData in 0 until 1024 -> R.drawable.ic_0_1kbps
            actualData in 1024 until 102400 -> R.drawable.ic_1_100kbps
            actualData in 102400 until 204800 -> R.drawable.ic_100_200kbps
            actualData in 204800 until 307200 -> R.drawable.ic_200_300kbps
            actualData in 307200 until 409600 -> R.drawable.ic_300_400kbps
            actualData in 409600 until 512000 -> R.drawable.ic_400_500kbps
            actualData in 512000 until 614400 -> R.drawable.ic_500_600kbps
            actualData in 614400 until 819200 -> R.drawable.ic_600_800kbps
            actualData in 819200 until 1048576 -> R.drawable.ic_800_1mbps
            actualData in 1048576 until 3145728 -> R.drawable.ic_1_3mbps
            // Values from 5242880 upward, with no upper limit, fall through to the else icon.
            actualData in 3145728 until 5242880 -> R.drawable.ic_3_5mbps
            else -> R.drawable.ic_5mbpsabove
        }
    }

    /**
     * Uses the same thresholds and branch order as getSpeedIcon and only swaps in the grey
     * drawables, so a change to one band has to be made in all three icon methods to keep them in
     * step.
     */
    fun getGreySpeedIcon(actualData: Long) : Int{
        return when {
            actualData == 0L -> R.drawable.ic_grey_0kbps
            actualData in 0 until 1024 -> R.drawable.ic_grey_0_1kbps
            actualData in 1024 until 102400 -> R.drawable.ic_grey_1_100kbps
            actualData in 102400 until 204800 -> R.drawable.ic_grey_100_200kbps
            actualData in 204800 until 307200 -> R.drawable.ic_grey_200_300kbps
            actualData in 307200 until 409600 -> R.drawable.ic_grey_300_400kbps
            actualData in 409600 until 512000 -> R.drawable.ic_grey_400_500kbps
            actualData in 512000 until 614400 -> R.drawable.ic_grey_500_600kbps
            actualData in 614400 until 819200 -> R.drawable.ic_grey_600_800kbps
            actualData in 819200 until 1048576 -> R.drawable.ic_grey_800_1mbps
            actualData in 1048576 until 3145728 -> R.drawable.ic_grey_1_3mbps
            actualData in 3145728 until 5242880 -> R.drawable.ic_grey_3_5mbps
            else -> R.drawable.ic_grey_5mbpsabove
        }
    }

    /**
     * White counterpart of getSpeedIcon with identical bands; for example, 1048576 returns
     * ic_white_1_3mbps because each lower bound is inclusive.
     */
    fun getWhiteSpeedIcon(actualData :Long) : Int{
        return when {
            actualData == 0L -> R.drawable.ic_white_0kbps
            actualData in 0 until 1024 -> R.drawable.ic_white_0_1kbps
            actualData in 1024 until 102400 -> R.drawable.ic_white_1_100kbps
            actualData in 102400 until 204800 -> R.drawable.ic_white_100_200kbps
            actualData in 204800 until 307200 -> R.drawable.ic_white_200_300kbps
            actualData in 307200 until 409600 -> R.drawable.ic_white_300_400kbps
            actualData in 409600 until 512000 -> R.drawable.ic_white_400_500kbps
            actualData in 512000 until 614400 -> R.drawable.ic_white_500_600kbps
            actualData in 614400 until 819200 -> R.drawable.ic_white_600_800kbps
            actualData in 819200 until 1048576 -> R.drawable.ic_white_800_1mbps
            actualData in 1048576 until 3145728 -> R.drawable.ic_white_1_3mbps
            actualData in 3145728 until 5242880 -> R.drawable.ic_white_3_5mbps
            else -> R.drawable.ic_white_5mbpsabove
        }
    }
}
