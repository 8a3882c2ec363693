/*
 * Rate-limits promotional dialogs in live rooms. A caller asks canShowDialog with a type code, and
 * after showing a dialog calls the matching record method. Each record method persists per-user
 * counters, timestamps and room ids in Preferences under keys suffixed with the user id, and the
 * check methods read these back. Static flags add an in-memory layer: suppression blocks every
 * type, and so does an open UpgradeDialog. A check sees only what an earlier record wrote, so
 * without the record call the same dialog passes again.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.widget.dialog.UpgradeDialog;

public class LiveRoomDialogUtils {

    /**
     * Type codes accepted by canShowDialog. Only 2, 4, 5 and 9 have their own limits; the rest
     * pass whenever nothing is suppressed.
     */
    public static final int dialogTypeQuickSpeak = 1;
    public static final int dialogTypeSendMessageGift = 2;  //发消息和赠送礼物
    public static final int dialogTypeEnterRoom = 3;
    public static final int dialogTypeFirstCharge = 4;  // 首充
    public static final int dialogTypeSecondCharge = 5;
    public static final int dialogTypeLevelUp = 6;
    public static final int dialogTypeKicked = 7;
    public static final int dialogTypeRecord = 8;
    public static final int dialogTypeSendGiftCharge = 9; //发送礼物 充值对话框
    public static final int dialogTypeMutedUpgrade = 10;

    /**
     * Intervals in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static final int INTERVAL_2_MINUTES = 2 * 60 * 1000;   //两分钟
    public static final int INTERVAL_25_SECONDS = 25 * 1000;
    public static final int INTERVAL_15_SECONDS = 15 * 1000;

    public static boolean dialogSuppressed;           //为true时不弹任何框
    private static int suppressTime;

    public static boolean levelDialogShown;
    public static boolean chargeDialogShown;
    public static boolean upgradeDialogShown;

    /** The send-message-gift dialog is due: the next sent message shows it (one-shot). */
    public static boolean needShowSendMessageGiftDialog;
    /** A room message is pending until the next send clears it. */
    public static boolean pendingMessageFlag;

    /**
     * Sets the global block read by canShowDialog. The time is stored with it and cleared by
     * resetDialogState.
     */
    public static void setSuppressed(int time, boolean suppressed) {
        suppressTime = time;
        dialogSuppressed = suppressed;
    }


    private static boolean isUpgradeDialogShowing() {
        return UpgradeDialog.getInstance() != null && UpgradeDialog.getInstance().isShowing();
    }

    public static boolean canShowDialog(int dialogType) {
        // Suppression and a visible upgrade dialog are checked first and short-circuit the
        // per-type rule. Type 1 is not routed to canShowQuickSpeakDialog here.
        return !dialogSuppressed && !isUpgradeDialogShowing() && (
                dialogType == dialogTypeSendMessageGift ? canShowSendMessageGiftDialog() :
                        dialogType == dialogTypeFirstCharge ? canShowFirstChargeDialog() :
                                dialogType == dialogTypeSecondCharge ? canShowSecondChargeDialog() :
                                        dialogType == dialogTypeSendGiftCharge ? canShowSendGiftChargeAlert() : true
        );

    }

    private static boolean canShowSendMessageGiftDialog() {
        // The stored value has the form time,count,roomId, as written by recordSendMessageGift. An
        // empty value means nothing was recorded, so showing is allowed.
        String key = "send_message_gift_cont" + UserUtils.getUserId();
        boolean res = true;
        long currentTime = System.currentTimeMillis();
        String sendMessageGiftCount = Preferences.getString(key, "");
        if (TextUtils.isEmpty(sendMessageGiftCount)) {
            return true;
        }
        try {
            String[] tempArr = sendMessageGiftCount.split(",");
            if (tempArr != null && tempArr.length == 3) {
                String lastRecordTime = tempArr[0];
                int count = Integer.valueOf(tempArr[1]);
                long lastRoomId = Long.valueOf(tempArr[2]);
                boolean isSameDay = com.welnotix.android.sdk.lib.util.TimeUtils.isSameDay(Long.valueOf(lastRecordTime), currentTime);
                // On the same day, two recorded shows block the rest of the day, and the last room
                // is blocked even after one. Example: a same-day value with count 1 and room 100
                // allows room 200 but not room 100; one with count 2 blocks every room.
                if (isSameDay && count > 1) {
                    res = false;
                }
                if (isSameDay && lastRoomId == LiveCommonData.getRoomId()) {
                    res = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static void recordSendMessageGift() {
        String key = "send_message_gift_cont" + UserUtils.getUserId();
        String sendMessageGiftCount = Preferences.getString(key, "");
        long currentTime = System.currentTimeMillis();
        // count stays 0 only when the stored value lacks three fields; the record is then
        // rewritten with count 0.
        int count = 0;
        if (!TextUtils.isEmpty(sendMessageGiftCount)) {
            String[] tempArr = sendMessageGiftCount.split(",");
            if (tempArr != null && tempArr.length == 3) {
                String lastRecordTime = tempArr[0];
                int lastCount = Integer.valueOf(tempArr[1]);
                boolean isSameDay = com.welnotix.android.sdk.lib.util.TimeUtils.isSameDay(Long.valueOf(lastRecordTime), currentTime);
                if (isSameDay) {
                    count = lastCount + 1;
                } else {
                    count = 1;
                }
            }
        } else {
            count = 1;
        }
        // Overwrites the whole record, so only the latest time and room are kept.
        String newValue = currentTime + "," + count + "," + LiveCommonData.getRoomId();
        Preferences.edit().putString(key, newValue).commit();
    }


    public static boolean canShowQuickSpeakDialog() {
        String key = "send_quick_speak_cont" + UserUtils.getUserId();
        boolean res = true;
        long currentTime = System.currentTimeMillis();
        String sendMessageGiftCount = Preferences.getString(key, "");
        if (TextUtils.isEmpty(sendMessageGiftCount)) {
            return true;
        }
        try {
            String[] tempArr = sendMessageGiftCount.split(",");
            if (tempArr != null && tempArr.length == 3) {
                String lastRecordTime = tempArr[0];
                int count = Integer.valueOf(tempArr[1]);
                long lastRoomId = Long.valueOf(tempArr[2]);
                boolean isSameDay = com.welnotix.android.sdk.lib.util.TimeUtils.isSameDay(Long.valueOf(lastRecordTime), currentTime);
                // Same shape as the message-gift check, but the daily cap is three: counts 1 and 2
                // still pass, and count 3 blocks.
                if (isSameDay && count > 2) {
                    res = false;
                }
                if (isSameDay && lastRoomId == LiveCommonData.getRoomId()) {
                    res = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public static void recordQuickSpeak() {
        String key = "send_quick_speak_cont" + UserUtils.getUserId();
        String sendMessageGiftCount = Preferences.getString(key, "");
        long currentTime = System.currentTimeMillis();
        int count = 0;
        if (!TextUtils.isEmpty(sendMessageGiftCount)) {
            String[] tempArr = sendMessageGiftCount.split(",");
            if (tempArr != null && tempArr.length == 3) {
                String lastRecordTime = tempArr[0];
                int lastCount = Integer.valueOf(tempArr[1]);
                boolean isSameDay = com.welnotix.android.sdk.lib.util.TimeUtils.isSameDay(Long.valueOf(lastRecordTime), currentTime);
                if (isSameDay) {
                    count = lastCount + 1;
                } else {
                    count = 1;
                }
            }
        } else {
            count = 1;
        }
        String newValue = currentTime + "," + count + "," + LiveCommonData.getRoomId();
        Preferences.edit().putString(key, newValue).commit();

    }

    public static boolean canShowFirstChargeDialog() {

        // This key is shared with recordSendGiftChargeAlert. If the send-gift charge alert was
        // last recorded in this room, the first-charge dialog is refused here whatever the counts.
        String key = "show_sendgift_charge_alert_roomId" + UserUtils.getUserId();
        boolean res = true;
        String lastRoomIdStr = Preferences.getString(key, "");
        long currentRoomId = LiveCommonData.getRoomId();
        if (lastRoomIdStr.equals("" + currentRoomId)) {
            return false;
        }
        boolean isValidTime = false;

        isValidTime = com.welnotix.android.sdk.lib.util.TimeUtils.isToday(Preferences.getLong("first_charge_dialog_last_time" + UserUtils.getUserId(), 0));
        // Limits apply only while the last recorded show is today; a missing timestamp reads as 0.
        if (isValidTime) {

            int count = Preferences.getInt("first_charge_dialog_count" + UserUtils.getUserId(), 0);

            boolean isOtherRoom = true;
            String roomIds = Preferences.getString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "");
            if (!TextUtils.isEmpty(roomIds)) {
                String[] ids = roomIds.split(",");
                if (ids != null) {
                    for (String id : ids) {
                        // Compares whole comma-separated ids, so room 10 does not match a list
                        // holding 100.
                        if (id.equals("" + LiveCommonData.getRoomId())) {
                            isOtherRoom = false;
                        }
                    }
                }
            }

            // Example: count 2 with list 100,200 refuses room 200 but allows room 300. A third
            // show today refuses every room.
            if (count >= 3 || !isOtherRoom) {
                res = false;
            }
        } else {
            Preferences.edit().putInt("first_charge_dialog_count" + UserUtils.getUserId(), 0)
                    .putString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "").apply();
        }
        return res;
    }

    public static boolean canShowSecondChargeDialog() {

        boolean res = true;
        boolean isValidTime = false;

        isValidTime = com.welnotix.android.sdk.lib.util.TimeUtils.isToday(Preferences.getLong("second_charge_dialog_last_time" + UserUtils.getUserId(), 0));
        // Once per day: any show recorded today refuses further ones.
        if (isValidTime) {

            int count = Preferences.getInt("second_charge_dialog_count" + UserUtils.getUserId(), 0);
            if (count >= 1) {
                res = false;
            }
        } else {
            Preferences.edit().putInt("second_charge_dialog_count" + UserUtils.getUserId(), 0);
        }
        return res;
    }

    public static boolean canShowSendGiftChargeAlert() {
        boolean hasShown = Preferences.getBoolean("show_sendgift_charge_alert" + UserUtils.getUserId(), false);
        // The flag is set by recordSendGiftChargeAlert and nothing in this class clears it, so the
        // alert can pass only until that first record.
        if (hasShown) {
            return !hasShown;
        }
        // The alert also stays away from rooms where the first-charge dialog has been recorded,
        // reading the same room list.
        String roomIds = Preferences.getString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "");
        boolean isOtherRoom = true;
        if (!TextUtils.isEmpty(roomIds)) {
            String[] ids = roomIds.split(",");
            if (ids != null) {
                for (String id : ids) {
                    if (id.equals("" + LiveCommonData.getRoomId())) {
                        isOtherRoom = false;
                    }
                }
            }
        }

        return isOtherRoom;
    }


    public static void recordFirstChargeDialog() {

        {
            // Count, room list and timestamp are written as three separate edits.
            // canShowFirstChargeDialog reads all three, and the timestamp is what makes the count
            // and list apply to today.
            int count = Preferences.getInt("first_charge_dialog_count" + UserUtils.getUserId(), 0);
            Preferences.edit().putInt("first_charge_dialog_count" + UserUtils.getUserId(), count + 1).apply();
        }


        {
            String roomIds = Preferences.getString("first_charge_dialog_room_ids" + UserUtils.getUserId(), "");
            // Appends the current room to the comma-separated list, starting without a leading
            // comma when the list is empty.
            Preferences.edit().putString("first_charge_dialog_room_ids" + UserUtils.getUserId(), TextUtils.isEmpty(roomIds) ? "" + LiveCommonData.getRoomId() : roomIds + "," + LiveCommonData.getRoomId()).apply();
        }

        {
            Preferences.edit().putLong("first_charge_dialog_last_time" + UserUtils.getUserId(), System.currentTimeMillis()).apply();
        }
    }

    public static void recordSecondChargeDialog() {
        {
            int count = Preferences.getInt("second_charge_dialog_count" + UserUtils.getUserId(), 0);
            Preferences.edit().putInt("second_charge_dialog_count" + UserUtils.getUserId(), count + 1).apply();
        }

        {
            Preferences.edit().putLong("second_charge_dialog_last_time" + UserUtils.getUserId(), System.currentTimeMillis()).apply();
        }
    }


    public static void recordSendGiftChargeAlert() {
        Preferences.edit().putBoolean("show_sendgift_charge_alert" + UserUtils.getUserId(), true).apply();
        // This room id is what canShowFirstChargeDialog compares against to refuse the
        // first-charge dialog in the same room.
        Preferences.edit().putString("show_sendgift_charge_alert_roomId" + UserUtils.getUserId(), "" + LiveCommonData.getRoomId()).apply();
    }

    public static void resetDialogState() {
        // Clears only in-memory state; upgradeDialogShown and every stored counter keep their
        // values.
        dialogSuppressed = false;
        suppressTime = 0;

        levelDialogShown = false;
        chargeDialogShown = false;
    }

}
