/*
 * Holds the parameters for sharing into a mini program: its type, a web page URL, the program's
 * raw id, a page path, and the title, description and picture shown. Each JSON key equals its
 * field name. Every field is a plain value with a getter and setter, so a missing string stays
 * null and a missing type stays 0.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

/**
 * 分享到小程序的参数
 */
public class ShareToMiniBean {
    @SerializedName("miniprogramType")
    private int miniprogramType;//小程序类型
    @SerializedName("webpageUrl")
    private String webpageUrl;//网页路径
    /**
     * Despite its name, userName holds the program's raw id rather than a user's name.
     */
    @SerializedName("userName")
    private String userName;//小程序的原始id
    @SerializedName("path")
    private String path;//小程序页面路径
    @SerializedName("title")
    private String title;//标题
    @SerializedName("description")
    private String description;//描述
    @SerializedName("picUrl")
    private String picUrl;//图片

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
