// Stand-in for the Zego live SDK auto-mix config (not served).
package com.zego.zegoavkit2.automixstream;

public class ZegoAutoMixStreamConfig {
    public int withSoundLevel;
    public String mixSource;
    public ZegoAutoMixStreamOutput output;
}
