// Stand-in for the Zego live SDK sound level of one stream in an auto mix (not served).
package com.zego.zegoavkit2.automixstream;

public class ZegoSoundLevelInAutoMixStreamInfo {
    public String streamID;
    public String userID;
    public int soundLevel;
}
