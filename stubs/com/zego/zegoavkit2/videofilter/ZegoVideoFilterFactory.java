// Stand-in for the Zego live SDK video filter factory (not served).
package com.zego.zegoavkit2.videofilter;

public abstract class ZegoVideoFilterFactory {
    protected abstract ZegoVideoFilter create();
    protected abstract void destroy(ZegoVideoFilter filter);
}
