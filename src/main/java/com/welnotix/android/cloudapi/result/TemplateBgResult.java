/*
 * Holds three theme lists from JSON, "blackTheme", "whiteTheme" and "mobileTheme". Each list holds
 * ThemeBean entries that pair an int model with a bgColor string. Unlike the other results here,
 * it does not extend BaseResult. Its getters return null for any list key absent from the JSON.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TemplateBgResult implements Serializable{

    /**
     * A fixed serialVersionUID keeps the serialization stream identifier constant across
     * recompiles, so stored copies still deserialize after compatible changes.
     */
    private static final long serialVersionUID = 4020314944756704971L;
    @SerializedName(value = "blackTheme")
    private List<ThemeBean> blackTheme;

    public List<ThemeBean> getBlackTheme() {
        return blackTheme;
    }

    public void setBlackTheme(List<ThemeBean> blackTheme) {
        this.blackTheme = blackTheme;
    }

    public List<ThemeBean> getWhiteTheme() {
        return whiteTheme;
    }

    public void setWhiteTheme(List<ThemeBean> whiteTheme) {
        this.whiteTheme = whiteTheme;
    }

    public List<ThemeBean> getMobileTheme() {
        return mobileTheme;
    }

    public void setMobileTheme(List<ThemeBean> mobileTheme) {
        this.mobileTheme = mobileTheme;
    }

    /**
     * These fields are declared after the accessors; field order does not affect Gson's key
     * mapping.
     */
    @SerializedName(value = "whiteTheme")
    private  List<ThemeBean> whiteTheme;

    @SerializedName(value = "mobileTheme")
    private  List<ThemeBean> mobileTheme;

    public static class ThemeBean implements Serializable{
        private static final long serialVersionUID = 6428398685467031969L;

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        @SerializedName(value = "model")
        private int model;
        @SerializedName(value = "bgColor")
        private String bgColor;
    }

}
