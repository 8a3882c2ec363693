// Stand-in for the Zego live SDK audio/video config (not served): presets 0-5 (very low .. super high) and the setters the app uses.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private static final int[][] PRESETS = {
            {320, 240, 15, 300 * 1000}, {352, 288, 15, 400 * 1000}, {640, 360, 15, 600 * 1000},
            {960, 540, 15, 1200 * 1000}, {1280, 720, 15, 1500 * 1000}, {1920, 1080, 15, 3000 * 1000}};
    private int captureWidth, captureHeight, encodeWidth, encodeHeight, fps, bitrate;

    public ZegoAvConfig(int level) {
        int[] p = PRESETS[Math.max(0, Math.min(level, PRESETS.length - 1))];
        captureWidth = encodeWidth = p[1];
        captureHeight = encodeHeight = p[0];
        fps = p[2];
        bitrate = p[3];
    }

    public void setVideoEncodeResolution(int width, int height) { encodeWidth = width; encodeHeight = height; }
    public void setVideoCaptureResolution(int width, int height) { captureWidth = width; captureHeight = height; }
    public void setVideoFPS(int fps) { this.fps = fps; }
    public void setVideoBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getVideoEncodeResolutionWidth() { return encodeWidth; }
    public int getVideoEncodeResolutionHeight() { return encodeHeight; }
    public int getVideoCaptureResolutionWidth() { return captureWidth; }
    public int getVideoCaptureResolutionHeight() { return captureHeight; }
    public int getVideoFPS() { return fps; }
    public int getVideoBitrate() { return bitrate; }
}
