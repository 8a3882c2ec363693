/*
 * Formats seconds as minutes:seconds, each padded to two digits, e.g. 125 gives 02:05; minutes are
 * not capped, so 6000 gives 100:00.
 */
package com.welnotix.android.utils

object TimeUtils {

    /**
     * 将秒数格式化为 分:秒
     * @param originTime 秒数
     * @return String
     */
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

}
