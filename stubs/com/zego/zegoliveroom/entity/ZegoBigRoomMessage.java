// Stand-in for the Zego live SDK ZegoBigRoomMessage entity (not served).
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public String userID;
    public String userName;
    public String content;
}
