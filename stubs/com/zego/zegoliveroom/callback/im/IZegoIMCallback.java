// Stand-in for the Zego live SDK room IM callback (not served); every event has an empty default.
package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

public interface IZegoIMCallback {
    default void onUserUpdate(ZegoUserState[] users, int updateType, String roomID) {}
    default void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messages) {}
    default void onUpdateOnlineCount(String roomID, int count) {}
    default void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] messages) {}
}
