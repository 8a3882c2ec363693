// Stand-in for the Zego live SDK external render registration (not served): keeps the type and callback.
package com.zego.zegoavkit2.videorender;

public class ZegoExternalVideoRender {
    private static VideoRenderType type = VideoRenderType.VIDEO_RENDER_TYPE_NONE;
    private static IZegoVideoRenderCallback callback;

    public static void setVideoRenderType(VideoRenderType renderType) { type = renderType; }
    public static VideoRenderType getVideoRenderType() { return type; }
    public static void setVideoRenderCallback(IZegoVideoRenderCallback cb) { callback = cb; }
}
