/*
 * Formats dates, times and durations as strings, and does simple day arithmetic with Date and
 * Calendar. The date-formatting overloads all feed formatDate, which takes a pattern from PATTERNS
 * by index and can swap its hyphens for a caller-chosen separator. The duration helpers turn a
 * millisecond or second count into zero-padded clock-style text, each with its own rules for when
 * hours appear. The class keeps no mutable state.
 */
package com.welnotix.android.sdk.lib.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final String ZERO = "0";
    public static final String DOUBLE_ZERO = "00";

    /**
     * date pattern <strong>yyyy-MM-dd</strong>
     */
    public static final int FORMAT_DAY = 0;

    /**
     * date pattern <strong>yyyy-MM-dd-HH</strong>
     */
    public static final int FORMAT_HOUR = 1;

    /**
     * date pattern <strong>yyyy-MM-dd-HH-mm</strong>
     */
    public static final int FORMAT_MINUTE = 2;

    /**
     * date pattern <strong>yyyy-MM-dd-HH-mm-ss</strong>
     */
    public static final int FORMAT_SECOND = 3;

    /**
     * date pattern <strong>yyyy-MM-dd-HH-mm-ss-SSS</strong>
     */
    public static final int FORMAT_MILLIS = 4;

    /**
     * date pattern <strong>MM-dd HH:mm</strong>
     */
    public static final int FORMAT_MONTH_DAY_MINUTE = 5;

    /**
     * date pattern <strong>MM-dd</strong>
     */
    public static final int FORMAT_MONTH_DAY = 6;

    /**
     * 日期格式<strong>yyyy-MM-dd HH:mm:ss</strong>
     */
    public static final int FORMAT_DATETIME = 7;

    /**
     * date pattern <strong>HH:mm:ss.S</strong>
     */
    public static final int FORMAT_TIME_MILLIS = 8;

    /**
     * Indexed by the FORMAT_* constants, so this order must match their values; adding a pattern
     * means appending it and adding a constant equal to its index.
     */
    private static final String[] PATTERNS = new String[]{"yyyy-MM-dd", "yyyy-MM-dd-HH",
            "yyyy-MM-dd-HH-mm", "yyyy-MM-dd-HH-mm-ss", "yyyy-MM-dd-HH-mm-ss-SSS", "MM-dd HH:mm", "MM-dd",
            "yyyy-MM-dd HH:mm:ss", "HH:mm:ss.S"};

    /** Same as formatNow(format, separator). */
    public static String getCurrentDateString(int format, String separator) {
        return formatNow(format, separator);
    }

    public static String formatNow(int format) {
        return formatDate(new Date(), format, "");
    }

    public static String formatNow(int format, String separator) {
        return formatDate(new Date(), format, separator);
    }

    public static String formatTime(long millis, int format) {
        return formatDate(new Date(millis), format, "");
    }

    public static String formatTime(long millis, int format, String separator) {
        return formatDate(new Date(millis), format, separator);
    }

    /** Same as formatTime(millis, format, separator). */
    public static String formatDate(long millis, int format, String separator) {
        return formatTime(millis, format, separator);
    }

    private static String formatDate(Date date, int format, String separator) {
        SimpleDateFormat formatter = createFormat(format, separator);
        return formatter.format(date);
    }

    private static SimpleDateFormat createFormat(int format, String separator) {
        // The assert only runs when assertions are enabled; otherwise a bad index fails on the
        // array read below with ArrayIndexOutOfBoundsException.
        assert (format >= 0 && format < PATTERNS.length);
        String pattern = PATTERNS[format];
        // A null separator leaves the hyphens in place. Only hyphens are replaced, so the colons
        // and dot in FORMAT_MONTH_DAY_MINUTE, FORMAT_DATETIME and FORMAT_TIME_MILLIS are kept.
        if (separator != null) {
            pattern = pattern.replace("-", separator);
        }
        // Every call builds its own SimpleDateFormat in the default locale and time zone, so no
        // formatter instance is shared between callers.
        return new SimpleDateFormat(pattern);
    }

    /**
     * 获取第二天
     */
    public static Date nextDay(Date date) {
        // The deprecated Date constructor drops the time of day and normalises an overflowing day,
        // so Jan 31 gives Feb 1 at local midnight.
        return new Date(date.getYear(), date.getMonth(), date.getDate() + 1);
    }

    public static Date nextDay(long time) {
        return nextDay(new Date(time));
    }

    /**
     * 计算time当天的零点
     **/
    public static Date startOfDay(long time) {
        Date date = new Date(time);
        // Rebuilding from year, month and day alone gives local midnight of the same day.
        return new Date(date.getYear(), date.getMonth(),
                date.getDate());
    }

    public static String formatElapsed(long time, String separator) {
        if (TextUtils.isEmpty(separator)) {
            separator = ":";
        }

        // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 2, hours 1, which prints
        // "01:02:05"; 65000 ms has zero hours and prints "01:05".
        int allSeconds = (int) (time / 1000);
        int seconds = allSeconds % 60;
        int allMinutes = allSeconds / 60;
        int minutes = allMinutes % 60;
        int hours = allMinutes / 60;

        if (hours > 0) {
            return String.format("%02d" + separator + "%02d" + separator + "%02d", hours, minutes,
                    seconds);
        } else {
            return String.format("%02d" + separator + "%02d", minutes, seconds);
        }
    }

    public static String formatDuration(long time) {

        // Example: 125000 ms gives 125 s, which is above 60, so the result is "02:05". Exactly 60
        // s stays in the else branch with second 60, then the branch at second == 60 turns it into
        // "01:00".
        int totalSecond = (int) (time / 1000);

        // 计算分钟
        int minute = 0;
        // 计算秒
        int second = 0;
        // Hours are never split out, so minutes can grow past 59.
        if (totalSecond > 60) {
            minute = totalSecond / 60;
            second = totalSecond % 60;
        } else {
            second = totalSecond;
        }

        String strMinute = "", strSecond = "";
        if (minute / 10 == 0) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }

        if (second / 10 == 0) {
            strSecond = "0" + second;
        } else {
            if (second == 60) {
                strMinute = minute + "1";
                strSecond = "00";
            } else {
                strSecond = "" + second;
            }
        }

        return strMinute + ":" + strSecond;
    }


    public static boolean isLastDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day == max;
    }

    public static int maxDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String formatSeconds(int seconds) {
        // Zero and negative counts both give "00:00".
        if (seconds <= 0) {
            return "00:00";
        }
        String result;
        // Under one hour prints m:s, so 3599 gives "59:59", while 3600 takes the other branch and
        // gives "01:00:00".
        if (seconds / 60 < 60) {
            int m = seconds / 60;
            int s = seconds % 60;
            result = padTwo(m) + ":" + padTwo(s);
        } else {
            int h = seconds / 60 / 60;
            // Anything from 100 hours (360000 s) up is capped at "99:59:59".
            if (h > 99) {
                return "99:59:59";
            }
            int m = seconds / 60 % 60;
            int s = seconds - h * 3600 - m * 60;
            result = padTwo(h) + ":" + padTwo(m) + ":" + padTwo(s);
        }
        return result;
    }

    public static String padTwo(int num) {
        // Only 0 to 9 get a leading zero, so -5 stays "-5" and 123 stays "123".
        if (num >= 0 && num < 10) {
            return "0" + Integer.toString(num);
        } else {
            return "" + num;
        }
    }

    /**
     * Returns two strings: zero-padded "HH:mm:ss", and the leftover milliseconds in tenths of a
     * second. Example: 3725450 ms gives hours 1, minutes 2, seconds 5 and 450 / 100 = 4, so
     * ["01:02:05", "4"].
     */
    public static String[] splitDuration(Long time) {

        Long hours = 0l;
        Long minutes = 0l;
        Long seconds = 0l;
        StringBuilder sbHours;
        StringBuilder sbMinu;
        StringBuilder sbSecond;
        try
        {

            final Long hour = 1000 * 3600l;
            final Long minute = 1000 * 60l;
            final Integer second = 1000;
            // A null time fails on unboxing here; the catch logs it and the method returns the
            // "00:00:00"/"0" default.
            hours = time / hour;
            minutes = (time - hours * hour) / minute;
            seconds = (time - hours * hour - minutes * minute) / second;
            Long millis = (time - hours * hour - minutes * minute - seconds * second) / 100;

            if (hours < 10) {
                sbHours = new StringBuilder();
                sbHours.append("0").append(hours);

            } else {
                sbHours = new StringBuilder();
                sbHours.append("").append(hours);

            }

            if (minutes < 10) {
                sbMinu = new StringBuilder();
                sbMinu.append("0").append(minutes);

            } else {
                sbMinu = new StringBuilder();
                sbMinu.append("").append(minutes);

            }
            if (seconds < 10) {
                sbSecond = new StringBuilder();
                sbSecond.append("0").append(seconds);

            } else {
                sbSecond = new StringBuilder();
                sbSecond.append("").append(seconds);

            }
            StringBuilder milSecond = new StringBuilder();
            milSecond.append("").append(millis);

            String[] times = new String[2];
            times[0] = sbHours.toString() + ":" + sbMinu.toString() + ":" + sbSecond.toString();
            times[1] = milSecond.toString();

            return times;
        } catch (Exception e)
        {
            LogUtils.logError("", e.toString());
        }

        return new String[]{"00:00:00", "0"};
    }

}
