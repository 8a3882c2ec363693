/*
 * Base class for the once-a-day task tips. Each subclass supplies the tip text and a preference
 * key, and its constructor seeds records with a shared map. isDue loads the persisted JSON map and
 * checks whether the stored time for a user falls on today. showAndRecord shows the toast and
 * writes the new time back, so the tip stays silent for that user until the next day.
 */
package com.welnotix.android.fragment.live.mobile.grouptoast;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class GroupToast {
    /**
     * Maps a user id to the last time in milliseconds the tip was shown for it. Once isDue parses
     * stored data, this points at the parsed map instead of the shared one.
     */
    protected Map<Long, Long> records;

    public void showAndRecord(long userId) {
        PromptUtils.showToast(getTipText());
        saveRecord(userId, System.currentTimeMillis());
    }

    /**
     * Adds or overwrites the user's time and rewrites the whole map as JSON. commit writes
     * synchronously, so the next isDue call sees the new entry.
     */
    public void saveRecord(Long userId, Long time) {
        String storedStr = Preferences.getString(getPrefKey(), "");
        records = TextUtils.isEmpty(storedStr) ? null : parseRecords(storedStr);
        if (records == null) {
            records = new HashMap<>();
        }
        records.put(userId, time);
        String recordsStr = JSONUtils.toJson(records);
        Preferences.edit().putString(getPrefKey(), recordsStr).commit();
    }

    protected abstract String getTipText();

    protected abstract String getPrefKey();

    /**
     * If nothing is stored, or the user has no entry, time stays 0, so the check runs against the
     * epoch rather than a real show time.
     */
    public boolean isDue(Long userId) {
        String recordsStr = Preferences.getString(getPrefKey(), "");
        long time = 0;
        if (!TextUtils.isEmpty(recordsStr)) {
            records = parseRecords(recordsStr);
            time = getRecordedTime(records, userId);
        }
        return !TimeUtils.isToday(time);
    }

    private Map<Long, Long> parseRecords(String str) {
        return (Map<Long, Long>) JSONUtils.fromJson(str,
                new TypeToken<HashMap<Long, Long>>() {
                }.getType());
    }

    /**
     * A null map or an absent key both give 0, which avoids unboxing a null Long.
     */
    private long getRecordedTime(Map<Long, Long> records, long userId) {
        if (records == null) {
            return 0;
        } else {
            return records.get(userId) != null ? records.get(userId) : 0;
        }
    }
}
