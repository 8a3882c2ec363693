// Stand-in for the Zego live SDK auto-mix output (not served).
package com.zego.zegoavkit2.automixstream;

public class ZegoAutoMixStreamOutput {
    public ZegoAutoMixStreamOutputTarget[] targets;
    public int fps;
    public int bitrate;
    public int audioBitrate;
    public int videoOutWidth;
    public int videoOutHeight;
}
