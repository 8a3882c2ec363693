/*
 * Joins paged list results: the items of the pages loaded so far go in front of the newly
 * arrived page, which keeps its own paging fields. The list is the one getDataList (or getData)
 * returns.
 */
package com.welnotix.android.utils;

import java.lang.reflect.Method;
import java.util.List;

public final class ResultUtils {

    private ResultUtils() {
    }

    /** Returns newer with older's items before its own; newer when older is null, older when newer is null. */
    @SuppressWarnings("unchecked")
    public static <T> T merge(T older, T newer) {
        if (older == null || older == newer) {
            return newer;
        }
        if (newer == null) {
            return older;
        }
        List<Object> oldList = listOf(older);
        List<Object> newList = listOf(newer);
        if (oldList != null && newList != null) {
            newList.addAll(0, oldList);
        }
        return newer;
    }

    public static <T> T mergeResult(T older, T newer) {
        return merge(older, newer);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listOf(Object result) {
        for (String name : new String[]{"getDataList", "getData"}) {
            try {
                Method m = result.getClass().getMethod(name);
                Object value = m.invoke(result);
                if (value instanceof List) {
                    return (List<Object>) value;
                }
            } catch (ReflectiveOperationException ignored) {
                // try the next accessor
            }
        }
        return null;
    }
}
