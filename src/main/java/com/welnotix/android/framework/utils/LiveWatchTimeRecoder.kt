/*
 * Holds process-wide watch-time values as static fields. recordStart sets both startTime and
 * lastTime to the same moment, and the setters overwrite elapsedTime and lastTime directly.
 * Nothing is computed here, and counter is changed only by callers.
 */
package com.welnotix.android.framework.utils

class LiveWatchTimeRecoder {

    companion object {

        // 观看开始时间
        @JvmField
        var startTime: Long = 0L

        @JvmField
        var elapsedTime: Long = 0L

        @JvmField
        var lastTime: Long = 0L

        @JvmField
        var counter: Int = 0

        /**
         * 记录开始时间，同时作为上次记录时间
         */
        @JvmStatic
        fun recordStart(startTime: Long) {
            this.startTime = startTime
            this.lastTime = startTime
        }

        @JvmStatic
        fun setElapsedTime(elapsedTime: Long) {
            this.elapsedTime = elapsedTime;
        }

        @JvmStatic
        fun setLastTime(lastTime: Long) {
            this.lastTime = lastTime
        }

    }

}
