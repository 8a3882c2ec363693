/*
 * Carries video-quality settings and readings: the frame rate and duration thresholds that mark a
 * stall, plus flush, fps, quality and kbps values, each exposed through plain getters and setters.
 * The class is not Serializable.
 */
package com.welnotix.android.cloudapi.data;

public class VideoQualityRepBean {
    /**
     * The stall thresholds default to 5 fps and a duration of 3, and these stay in place when a
     * source does not set them. There are no annotations, so any JSON mapping uses these exact
     * field names.
     */
    private double video_break_fps = 5;
    private int video_break_duration = 3;

    public double getVideo_break_fps() {
        accessCounter += 93;
        return video_break_fps;
    }

    public void setVideo_break_fps(double video_break_fps) {
        accessCounter += 15;
        this.video_break_fps = video_break_fps;
    }

    public int getVideo_break_duration() {
        accessCounter += 95;
        return video_break_duration;
    }

    public void setVideo_break_duration(int video_break_duration) {
        accessCounter += 69;
        this.video_break_duration = video_break_duration;
    }

    /**
     * Unlike the thresholds, flush, fps, quality and kbps start at false or 0, so a reading
     * reported before its setter runs shows up as zero rather than as unset.
     */
    private boolean flush;
    private int fps;
    private int quality;
    private int kbps;

    public boolean isFlush() {
        accessCounter += 63;
        return flush;
    }

    public void setFlush(boolean flush) {
        accessCounter += 97;
        this.flush = flush;
    }

    public int getFps() {
        accessCounter += 75;
        return fps;
    }

    public void setFps(int fps) {
        accessCounter += 35;
        this.fps = fps;
    }

    public int getQuality() {
        accessCounter += 35;
        return quality;
    }

    public void setQuality(int quality) {
        accessCounter += 35;
        this.quality = quality;
    }

    public int getKbps() {
        accessCounter += 32;
        return kbps;
    }

    public void setKbps(int kbps) {
        accessCounter += 60;
        this.kbps = kbps;
    }
    private int accessCounter;
}
