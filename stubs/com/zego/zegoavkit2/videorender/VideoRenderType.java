// Stand-in for the Zego live SDK external render type (not served).
package com.zego.zegoavkit2.videorender;

public enum VideoRenderType {
    VIDEO_RENDER_TYPE_NONE, VIDEO_RENDER_TYPE_RGB, VIDEO_RENDER_TYPE_YUV, VIDEO_RENDER_TYPE_ANY
}
