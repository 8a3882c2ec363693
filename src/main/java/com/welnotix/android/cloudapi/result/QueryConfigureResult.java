/*
 * Gson-mapped response holding a list of ActData entries read from the JSON array under "items".
 * Each entry carries two URL strings, an ID, a name, an on/off flag and two int times. The outer
 * class and ActData are plain holders with matching getters and setters and no logic, so any
 * checks on these values fall to the callers. ActData implements Serializable with its own fixed
 * serialVersionUID, so its stored form does not depend on a computed id.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 获取配置接口
 *
 */
public class QueryConfigureResult extends BaseResult {

    private static final long serialVersionUID = 6273868463923844938L;

    /**
     * Left null when the response has no "items" key, so callers of getData must check for null
     * before iterating.
     */
    @SerializedName("items")
    private List<ActData> data;

    public List<ActData> getData() {
        return data;
    }

    public void setData(List<ActData> data) {
        this.data = data;
    }

    public static class ActData implements Serializable {
        private static final long serialVersionUID = -8043264415984178785L;

        @SerializedName("activity_url")
        private String url;

        @SerializedName("picture_url")
        private String pictureUrl;

        @SerializedName("activity_1")
        private String activetyId;

        @SerializedName("activity_name")
        private String activetyName;

        /**
         * Parsed from a JSON boolean; a missing key leaves it false.
         */
        @SerializedName("activity_switch")
        private boolean actSwitch;

        /**
         * startTime and endTime carry no SerializedName, so by default Gson matches them by their
         * field names, and as ints they stay 0 when absent.
         */
        private int startTime;

        private int endTime;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getActivetyId() {
            return activetyId;
        }

        public void setActivetyId(String activetyId) {
            this.activetyId = activetyId;
        }

        public String getActivetyName() {
            return activetyName;
        }

        public void setActivetyName(String activetyName) {
            this.activetyName = activetyName;
        }

        public boolean isActSwitch() {
            return actSwitch;
        }

        public void setActSwitch(boolean actSwitch) {
            this.actSwitch = actSwitch;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }

}
