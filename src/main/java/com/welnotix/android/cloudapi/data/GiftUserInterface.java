/*
 * A user a gift can be sent to in multi-user gift selection: id, name, picture, seat and checked state.
 */
package com.welnotix.android.cloudapi.data;

public interface GiftUserInterface {
    long getGiftUserId();

    String getGiftUserNickName();

    String getGiftUserPicUrl();

    boolean isHost();

    int getGiftSeat();

    void setGiftSeat(int seat);

    boolean isChecked();

    void setChecked(boolean checked);
}
