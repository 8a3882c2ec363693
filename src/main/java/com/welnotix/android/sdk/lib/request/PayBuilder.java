package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable holder of payment options with no validation, passed around as one object and
 * filled through setters. Defaults: payBusinessType is "RECHARGE", the H5, flag and auto-renew
 * booleans are false, lemonCount is 0, and the string and BigDecimal fields are null.
 * setPayBusinessParams stores its argument as given, and the BigDecimal is kept by reference. The
 * isFromH5 and isFlashBag flags mark which entry point created the builder. extentions is a
 * free-form extension string.
 */
public class PayBuilder implements Serializable {
    private long lemonCount;
    private boolean isFromH5 = false;//是否是h5传递过来的
    private boolean isFlashBag = false;//是否是旗帜传递过来的
    private String extentions;//扩展字段
    private String couponId;
    private BigDecimal bigDecimal;
    private String payBusinessType = "RECHARGE";
    private String payBusinessParams;
    private String dialogType;

    private boolean autoRenew;

    public String getPayBusinessParams() {
        return payBusinessParams;
    }

    public void setPayBusinessParams(String params) {
        this.payBusinessParams = params;
    }

    public String getPayBusinessType() {
        return payBusinessType;
    }

    public void setPayBusinessType(String payBusinessType) {
        this.payBusinessType = payBusinessType;
    }

    public BigDecimal getBigDecimal() {
        return bigDecimal;
    }

    public void setBigDecimal(BigDecimal bigDecimal) {
        this.bigDecimal = bigDecimal;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getExtentions() {
        return extentions;
    }

    public void setExtentions(String extentions) {
        this.extentions = extentions;
    }

    public long getLemonCount() {
        return lemonCount;
    }

    public void setLemonCount(long lemonCount) {
        this.lemonCount = lemonCount;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    public void setFromH5(boolean fromH5) {
        isFromH5 = fromH5;
    }

    public boolean isFlashBag() {
        return isFlashBag;
    }

    public void setFlashBag(boolean flashBag) {
        isFlashBag = flashBag;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }
}
