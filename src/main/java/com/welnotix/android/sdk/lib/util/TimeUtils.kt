/*
 * Formats seconds as minutes:seconds, each padded to two digits, e.g. 125 gives 02:05; minutes are
 * not capped, so 6000 gives 100:00.
 * Also the app's date and time helpers (joined here from sdk.lib.util): formatting a millisecond
 * time by a DateFormat pattern, relative stamps for lists, day comparisons and countdown texts.
 */
package com.welnotix.android.sdk.lib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * 将秒数格式化为 分:秒
     * @param originTime 秒数
     * @return String
     */
    @JvmStatic
    fun formatDuration(originTime: Long): String? {
        val minute = originTime / 60 //获得分钟数
        val second = originTime % 60 //获得秒数

        return "${getTimeUnit(minute)}:${getTimeUnit(second)}"
    }

    private fun getTimeUnit(time: Long): String {
        return if (time < 10) {
            "0$time"
        } else {
            time.toString()
        }
    }


    /** Date patterns used across the app. */
    enum class DateFormat(val pattern: String) {
        HHMM("HH:mm"),
        HH_MM_SS_SSS("HH:mm:ss.SSS"),
        MMDD("MM-dd"),
        MMDDHHMM("MM-dd HH:mm"),
        MMddHHmm("MM月dd日 HH:mm"),
        YYYYMMDDHHMM("yyyy-MM-dd HH:mm"),
        YYYYMMDDHHMMSS("yyyy-MM-dd HH:mm:ss"),
        YYYYMMDD_HHMM("yyyyMMdd_HHmm"),
        YYYY_MM_DD("yyyy-MM-dd")
    }

    @JvmStatic
    fun formatTime(millis: Long, format: DateFormat): String =
        SimpleDateFormat(format.pattern, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun format(millis: Long, format: DateFormat): String = formatTime(millis, format)

    @JvmStatic
    fun formatDate(millis: Long, format: DateFormat): String = formatTime(millis, format)

    @JvmStatic
    fun millisToTime(millis: Long, format: DateFormat): String = formatTime(millis, format)

    @JvmStatic
    fun millisToSeconds(millis: Long): Long = millis / 1000

    /** Whole days in a millisecond span, rounded up: one hour left gives 1. */
    @JvmStatic
    fun toDays(millis: Long): Long {
        if (millis <= 0) return 0
        val day = 24L * 60 * 60 * 1000
        return (millis + day - 1) / day
    }

    private fun calendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean {
        val a = calendar(first)
        val b = calendar(second)
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    @JvmStatic
    fun isToday(millis: Long): Boolean = isSameDay(millis, System.currentTimeMillis())

    @JvmStatic
    fun isThisYear(millis: Long): Boolean =
        calendar(millis).get(Calendar.YEAR) == calendar(System.currentTimeMillis()).get(Calendar.YEAR)

    /** Red packets and the like stay valid for 24 hours after they were sent. */
    @JvmStatic
    fun isNotExpired(sentMillis: Long): Boolean =
        System.currentTimeMillis() - sentMillis < 24L * 60 * 60 * 1000

    @JvmStatic
    fun getTodayDate(): String = formatTime(System.currentTimeMillis(), DateFormat.YYYY_MM_DD)

    @JvmStatic
    fun getCurrentDate(): String = getTodayDate()

    @JvmStatic
    fun getHourOfDay(): Int = calendar(System.currentTimeMillis()).get(Calendar.HOUR_OF_DAY)

    @JvmStatic
    fun getMinuteOfHour(): Int = calendar(System.currentTimeMillis()).get(Calendar.MINUTE)

    @JvmStatic
    fun getHourOfDay(millis: Long): Int = calendar(millis).get(Calendar.HOUR_OF_DAY)

    @JvmStatic
    fun getMinuteOfHour(millis: Long): Int = calendar(millis).get(Calendar.MINUTE)

    /** "刚刚" under a minute, "n分钟前" under an hour, the time today, else the date. */
    @JvmStatic
    fun formatTimestamp(millis: Long): String {
        val diff = System.currentTimeMillis() - millis
        return when {
            diff in 0 until 60_000L -> "刚刚"
            diff in 60_000L until 3_600_000L -> "${diff / 60_000L}分钟前"
            isToday(millis) -> formatTime(millis, DateFormat.HHMM)
            isThisYear(millis) -> formatTime(millis, DateFormat.MMDDHHMM)
            else -> formatTime(millis, DateFormat.YYYYMMDDHHMM)
        }
    }

    /** Seconds as mm:ss, or hh:mm:ss from one hour on. */
    @JvmStatic
    fun formatSeconds(seconds: Int): String {
        val s = if (seconds < 0) 0 else seconds
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.US, "%02d:%02d:%02d", h, m, sec)
        else String.format(Locale.US, "%02d:%02d", m, sec)
    }

    /** A countdown in milliseconds as mm:ss (hh:mm:ss from one hour on). */
    @JvmStatic
    fun formatCountDown(millis: Long): String = formatSeconds(((millis + 999) / 1000).toInt())

    @JvmStatic
    fun formatCountdownTime(millis: Long): String = formatCountDown(millis)

}
