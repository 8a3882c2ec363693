// Stand-in for the Zego live SDK external render callback (not served).
package com.zego.zegoavkit2.videorender;

public interface IZegoVideoRenderCallback {
    void onVideoRenderCallback(String streamID, int width, int height);
}
