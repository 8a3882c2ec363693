/*
 * Holds the parameters for a WeChat app payment call: app id, partner id, prepay id, nonce,
 * package value, timestamp and signature, each bound to its lowercase key. All values are kept as
 * strings, including the timestamp.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class WePayAppResult extends BaseResult {

    @SerializedName("appid")
    private String appid;

    @SerializedName("noncestr")
    private String noncestr;

    @SerializedName("partnerid")
    private String partnerId;

    @SerializedName("package")
    private String signPackage;

    @SerializedName("prepayid")
    private String prepayId;

    @SerializedName("sign")
    private String paySign;

    @SerializedName("timestamp")
    private String timeStamp;

    /**
     * The getter and setter are named for sign while the field is paySign; only the annotation
     * ties it to the JSON key.
     */
    public String getSign() {
        return paySign;
    }

    public void setSign(String sign) {
        this.paySign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * getPackage reads and setSignPackage writes, so bean tools that pair getX with setX see two
     * separate properties.
     */
    public String getPackage() {
        return signPackage;
    }

    public void setSignPackage(String aPackage) {
        this.signPackage = aPackage;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
