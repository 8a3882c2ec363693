// Stand-in for the Zego live SDK ZegoRoomInfo entity (not served).
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
    public String roomID;
    public String roomName;
}
