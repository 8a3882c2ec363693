/*
 * Holds the video encoding settings: output size, frame rate and bitrate. The defaults are
 * 720×1280 at 20 fps and 3,000,000 bits per second. Each value can be overridden through its
 * setter, and the class is Serializable so a configured copy can be stored or passed around.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class MeMeZegoAvConfig implements Serializable {
    /**
     * Fixed serialization id, so stored configs stay readable.
     */
    private static final long serialVersionUID = -6660487372338026544L;

    private int width = 720;//宽
    private int height = 1280;//高
    private int fps = 20;//帧率默认
    /**
     * 3,000,000 bits per second; an int, so it can hold values up to about 2.1 billion.
     */
    private int videoBitrate = 3000000;//3M default
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }
}
