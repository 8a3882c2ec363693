// Stand-in for the Zego live SDK external capture factory (not served).
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    protected abstract ZegoVideoCaptureDevice create(String deviceId);
    protected abstract void destroy(ZegoVideoCaptureDevice device);
}
