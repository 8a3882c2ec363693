/*
 * A live room entry that the room lists, banners and tasks can open: room id, host picture and
 * name, whether it is a GM room, and its list item type.
 */
package com.welnotix.android.cloudapi.result;

public interface LiveRoomInfo {
    long getLiveRoomId();

    String getLiveUserPic();

    String getLiveUserNickname();

    boolean isGmRoom();

    default int getItemType() {
        return 0;
    }
}
