// Stand-in for the Zego live SDK ZegoRoomMessage entity (not served).
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public String userID;
    public String userName;
    public String content;
}
