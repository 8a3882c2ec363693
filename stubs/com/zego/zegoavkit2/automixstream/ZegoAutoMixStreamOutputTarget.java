// Stand-in for the Zego live SDK auto-mix output target (not served).
package com.zego.zegoavkit2.automixstream;

public class ZegoAutoMixStreamOutputTarget {
    public boolean isUrl;
    public String target;
}
