// Stand-in for the Zego live SDK room callback (not served); every event has an empty default so listeners override what they need.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    default void onKickOut(int reason, String roomID, String customReason) {}
    default void onDisconnect(int errorCode, String roomID) {}
    default void onReconnect(int errorCode, String roomID) {}
    default void onTempBroken(int errorCode, String roomID) {}
    default void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {}
    default void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {}
    default void onRecvCustomCommand(String userID, String userName, String content, String roomID) {}
    default void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {}
    default void onNetworkQuality(String userID, int txQuality, int rxQuality) {}
    default void onTokenWillExpired(String roomID, int remainTimeInSecond) {}
}
