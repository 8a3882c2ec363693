// Stand-in for the Zego live SDK codec capability entity (not served).
package com.zego.zegoliveroom.entity;

public class ZegoCodecCapabilityInfo {
    public int codecId;
    public int isHardware;
}
