// Stand-in for the Zego live SDK ZegoUserState entity (not served).
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID;
    public String userName;
    public String content;
}
