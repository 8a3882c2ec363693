/*
 * Configures an H5 activity page: whether it is enabled on Android, its width and height, its web
 * view URL and the actions that trigger a report. The fields are package-private, so classes in
 * this package can read them directly as well as through the getters.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 混合开发活动配置
 */
public class HybridActivityConfig implements Serializable {

    private static final long serialVersionUID = -3961886085111344321L;
    @SerializedName("android_open")
    int open;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    /**
     * h5地址
     */
    @SerializedName("wv_url")
    String wv_url;

    /**
     * 触发的上报
     */
    @SerializedName("actions")
    List<String> actions;


    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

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

    public String getWv_url() {
        return wv_url;
    }

    public void setWv_url(String wv_url) {
        this.wv_url = wv_url;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }
}
