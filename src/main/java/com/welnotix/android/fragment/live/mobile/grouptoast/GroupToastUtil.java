/*
 * Lazily created singleton that routes live-room events to the daily task tips. Each event checks
 * that group tasks are available, builds the matching tip through the factory and shows it only if
 * it is due. The anchor id is passed as the record key, while each tip's preference key holds the
 * viewer's id. As a result, each tip appears at most once per day per viewer and anchor.
 */
package com.welnotix.android.fragment.live.mobile.grouptoast;

import com.welnotix.android.framework.modules.live.LiveCommonData;

import java.util.HashMap;
import java.util.Map;

public class GroupToastUtil {
    private static GroupToastUtil instance;
    private GroupToast currentToast;

    /**
     * These maps become the initial records of the matching tip subclass; tips keep only their own
     * reference.
     */
    public Map<Long, Long> entryRecords = new HashMap<>();
    public Map<Long, Long> thirtyRecords = new HashMap<>();
    public Map<Long, Long> firstGiftRecords = new HashMap<>();
    public Map<Long, Long> firstTalkRecords = new HashMap<>();

    private GroupToastUtil() {

    }

    /**
     * synchronized ensures that concurrent first calls still create a single instance.
     */
    public synchronized static GroupToastUtil getInstance() {
        if (instance == null) {
            instance = new GroupToastUtil();
        }
        return instance;
    }

    public Map<Long, Long> getFirstTalkRecords() {
        return firstTalkRecords;
    }

    public Map<Long, Long> getEntryRecords() {
        return entryRecords;
    }

    public Map<Long, Long> getThirtyRecords() {
        return thirtyRecords;
    }

    public Map<Long, Long> getFirstGiftRecords() {
        return firstGiftRecords;
    }

    /**
     * The same guard-create-check sequence is repeated for each of the four events, differing only
     * in the factory key.
     */
    public void onEntry(Long anchorId) {
        if (!LiveCommonData.isGroupTaskAvailable()) {
            return;
        }
        currentToast = GroupToastFactory.create(GroupToastFactory.ENTRY_TOAST_KEY);
        showIfDue(anchorId);
    }

    public void onThirtyMinutes(Long anchorId) {
        if (!LiveCommonData.isGroupTaskAvailable()) {
            return;
        }
        currentToast = GroupToastFactory.create(GroupToastFactory.THIRTY_ARRIVED_TOAST_KEY);
        showIfDue(anchorId);
    }

    public void onFirstGift(Long anchorId) {
        if (!LiveCommonData.isGroupTaskAvailable()) {
            return;
        }
        currentToast = GroupToastFactory.create(GroupToastFactory.FIRST_GIFT_TOAST_KEY);
        showIfDue(anchorId);
    }

    public void onFirstTalk(Long anchorId) {
        if (!LiveCommonData.isGroupTaskAvailable()) {
            return;
        }
        currentToast = GroupToastFactory.create(GroupToastFactory.FIRST_TALK_TOAST_KEY);
        showIfDue(anchorId);
    }

    /**
     * A due tip is shown and recorded and stays as currentToast; a tip that is not due is dropped
     * by clearing currentToast.
     */
    private void showIfDue(Long userId) {
        if (currentToast.isDue(userId)) {
            currentToast.showAndRecord(userId);
        } else {
            currentToast = null;
        }
    }
}
