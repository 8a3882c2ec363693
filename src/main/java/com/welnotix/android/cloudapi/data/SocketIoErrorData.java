/*
 * Collects the report on one socket connection attempt: device and app details, user and room,
 * network flags, error text and count, a success flag and start and end times. The class only has
 * setters; its values are read back only through toString. toString turns the object into JSON
 * with JSONUtils and passes that text through Base64Coder.encodeString. Each SerializedName
 * repeats its field name, so renaming a Java field leaves the output key unchanged.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.framework.support.upyun.Base64Coder;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

public class SocketIoErrorData implements Serializable {

    /**
     * Keeps the serialization version fixed while the field layout stays compatible.
     */
    private static final long serialVersionUID = -3961566085111344321L;
    /**
     * platform : 客户端类型
     * model : 手机型号
     * os : 系统版本
     * appVersion : 应用版本
     * channel : 渠道号
     * socketUrl : 连接URL
     * userName : 昵称
     * userId : 用户ID
     * userLevel : 用户等级
     * location : 位置
     * mobileNet  : 是否使用移动网络
     * wifiMode : 是否使用Wifi
     * roomId : 房间id
     * errorMessage : 错误信息
     * errorCount : 连接失败次数
     * success : 是否连接成功
     * startTime  : 开始时间
     * endTime : 结束时间
     */
    @SerializedName("platform")
    private String platform;
    @SerializedName("model")
    private String model;
    @SerializedName("os")
    private String os;


    @SerializedName("appVersion")
    private String appVersion;


    @SerializedName("channel")
    private String channel;

    @SerializedName("socketUrl")
    private String socketUrl;

    @SerializedName("userName")
    private String userName;

    /**
     * userId, userLevel and roomId are primitives that default to 0, so an unset value comes out
     * as 0 rather than being left out.
     */
    @SerializedName("userId")
    private long userId;
    @SerializedName("userLevel")
    private long userLevel;


    @SerializedName("location")
    private String location;

    /**
     * mobileNet and wifiMode are separate flags; nothing here stops both from being true or both
     * false.
     */
    @SerializedName("mobileNet")
    private boolean mobileNet;

    @SerializedName("wifiMode")
    private boolean wifiMode;

    @SerializedName("roomId")
    private long roomId;

    /**
     * Stays null if never set.
     */
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Set from outside only; this class never increments it.
     */
    @SerializedName("errorCount")
    private int errorCount;

    @SerializedName("success")
    private boolean success;

    /**
     * startTime and endTime are stored exactly as given; no unit or ordering between them is
     * checked.
     */
    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLevel(long userLevel) {
        this.userLevel = userLevel;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMobileNet(boolean mobileNet) {
        this.mobileNet = mobileNet;
    }

    public void setWifiMode(boolean wifiMode) {
        this.wifiMode = wifiMode;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Because of this override, string concatenation or logging of this object yields the encoded
     * JSON text rather than readable fields.
     */
    @Override
    public String toString() {
        return Base64Coder.encodeString(JSONUtils.toJson(this));
    }
}
