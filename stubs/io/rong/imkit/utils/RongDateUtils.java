// Stand-in for RongCloud IMKit's io.rong.imkit.utils.RongDateUtils (not served): the time label of a
// conversation row (HH:mm today, "昨天" yesterday, M-d this year, else yyyy-M-d).
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {
    /**
     * The context is ignored and the yesterday label is a fixed literal, whereas IMKit takes this
     * label from localized resources through the context.
     */
    public static String getConversationListFormatDate(long time, Context context) {
        if (time <= 0) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        if (sameDay(now, then)) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) return "昨天";
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) return new SimpleDateFormat("M-d", Locale.getDefault()).format(date);
        return new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
