/*
 * Gives the app one shared preferences file for string and boolean values, plus static helpers for
 * the phrase list and a per-user topic store. The single instance is built lazily with
 * double-checked locking over a volatile field and opens its file through Preferences once. The
 * topic helpers open a file named co_topic_ plus the current user id on every call, so a user
 * switch changes which file they use.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.welnotix.android.Application;
import com.welnotix.android.cloudapi.data.PhraseData;
import com.welnotix.android.cloudapi.data.PhraseItem;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.UserUtils;
import com.elvedor.android.helper.PhraseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存储工具类
 */

public class PreferenceUtils {
    /**
     * Values stored under a previous file name are not read once this changes.
     */
    public static final String PREF_NAME = "Zego_live_demo2";

    public static final String SUPER_USER_MODE_KEY = "super_user_mode";

    private final SharedPreferences prefs;

    private static volatile PreferenceUtils instance;

    private PreferenceUtils() {
        prefs = Preferences.getSharedPreferences(PREF_NAME);
    }

    /**
     * The volatile field makes the instance fully built before other threads see it; the inner
     * check stops a second instance.
     */
    public static PreferenceUtils getInstance() {
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                if (instance == null) {
                    instance = new PreferenceUtils();
                }
            }
        }
        return instance;
    }

    public void putString(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        // apply updates the in-memory value at once and saves to disk in the background, so a read
        // right after sees the new value.
        editor.apply();
    }

    public String getString(String name) {
        // A missing key returns an empty string.
        return prefs.getString(name, "");
    }

    public String getStringWithDefault(String name, String value) {
        return prefs.getString(name, value);
    }

    public void putBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public boolean getBoolean(String name) {
        // A missing key reads as false.
        return prefs.getBoolean(name, false);
    }

    /**
     * True only when the helper's current value exists and holds a non-empty list; a null value or
     * null list gives false.
     */
    public static boolean hasPhrases() {
        PhraseData data = PhraseHelper.getInstance().getPhrases().getValue();
        if (data != null) {
            List<PhraseItem> list = data.getPhrases();
            if (list != null && !list.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // 清除当前用户的 co_topic 记录
    public static void clearTopics() {
        // apply updates memory at once, so a getTopicKeys call right after already sees an empty
        // file.
        SharedPreferences preferences = Application.getInstance().getSharedPreferences("co_topic_" + UserUtils.getUserId(), Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    /**
     * With time true, keys are ordered by their stored long values, largest first; otherwise they
     * come in the map's iteration order. An empty file gives an empty list. A non-Long value
     * raises ClassCastException, which the catch also turns into an empty list.
     */
    public static List<String> getTopicKeys(boolean time) {
        try {
            String preferName = "co_topic_" + UserUtils.getUserId();
            SharedPreferences preferences = Application.getInstance().getSharedPreferences(preferName, Context.MODE_PRIVATE);
            Map<String, ?> all = preferences.getAll();
            if (all == null || all.isEmpty()) {
                return Collections.emptyList();
            }
            if (time) {
                List<Pair<String, Long>> tempList = new ArrayList<>(all.size());
                // The double cast only relabels the entry set; values are checked only when used
                // as Long.
                Set<? extends Map.Entry<String, Long>> entrySet = (Set<? extends Map.Entry<String, Long>>) (Set<?>) all.entrySet();
                for (Map.Entry<String, Long> entry : entrySet) {
                    tempList.add(new Pair<>(entry.getKey(), entry.getValue()));
                }
                Collections.sort(tempList, (o1, o2) -> compareByTime(o1, o2));
                List<String> resultList = new ArrayList<>(tempList.size());
                for (Pair<String, Long> pair : tempList) {
                    resultList.add(pair.first);
                }
                return resultList;
            } else {
                List<String> keyList = new ArrayList<>(all.size());
                Set<? extends Map.Entry<String, Long>> entrySet = (Set<? extends Map.Entry<String, Long>>) (Set<?>) all.entrySet();
                for (Map.Entry<String, Long> entry : entrySet) {
                    keyList.add(entry.getKey());
                }
                return keyList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Sorts in descending order. Example: 200 against 100 gives result 100, so -1 puts the 200
     * entry first; equal values give 0.
     */
    private static int compareByTime(Pair<String, Long> o1, Pair<String, Long> o2) {
        long result = o1.second - o2.second;
        if (result > 0) {
            return -1;
        } else if (result < 0) {
            return 1;
        }
        return 0;
    }
}
