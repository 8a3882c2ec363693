/*
 * A Gson-mapped list response: DataListResult is parameterized with the nested Data type, so each
 * element of the list is deserialized into one Data object. Fields with @SerializedName map
 * snake_case JSON keys onto m-prefixed fields. The four extension and showing fields carry no
 * annotation, so with a default Gson they are matched by their own names. Most values have getters
 * only and are fixed once parsed. Only the extension values, showing and live have setters, so
 * these are the values callers change on an entry after parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description :  亲密团列表
 */
public class LoveGroupListResult extends DataListResult<LoveGroupListResult.Data> {

    /**
     * This pins the serialization version of the outer list result, so that a stored or passed
     * instance stays readable after members are added.
     */
    private static final long serialVersionUID = 5916989239678228317L;

    /**
     * The class is static, so Gson and Java serialization can create entries without an enclosing
     * LoveGroupListResult instance.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = -236064364129766624L;

        @SerializedName("_id")
        private String mId;

        @SerializedName("group_id")
        private long mGroupId;

        @SerializedName("group_name")
        private String mGroupName;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPic;

        @SerializedName("user_id")
        private long mUserId;

        @SerializedName("level")
        private int mLevel;

        /**
         * The intimacy values and their top values are floats, so integer or fractional JSON
         * numbers both parse. Keys missing from the JSON leave 0.
         */
        @SerializedName("intimate")
        private float mIntimate;

        @SerializedName("day_intimate")
        private float mDayIntimate;
        @SerializedName("day_intimate_top")
        private float mDayIntimateTop;
        @SerializedName("intimate_top")
        private float mIntimateTop;

        @SerializedName("timestamp")
        private long mTimestamp;

        /**
         * These fields have no annotation, so the JSON keys must equal the field names exactly. A
         * missing key leaves 0 or false.
         */
        private int extension_type;
        private boolean showing;
        private int multi_room_extension_type;

        @SerializedName("live")
        private boolean live;

        public int getExtension_type() {
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            this.extension_type = extension_type;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public long getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        /**
         * This field is declared after its accessors. Field order does not affect Java or Gson
         * mapping.
         */
        private long extension_room_id;

        public boolean isLive() {
            return live;
        }

        /**
         * Unlike the void setters, this one returns this, so a call can be chained onto other
         * calls on the same entry.
         */
        public Data setLive(boolean live) {
            this.live = live;
            return this;
        }

        public String getId() {
            return mId;
        }

        public long getUserId() {
            return mUserId;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public int getLevel() {
            return mLevel;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public float getIntimate() {
            return mIntimate;
        }

        public long getGroupId() {
            return mGroupId;
        }

        public String getPic() {
            return mPic;
        }

        public String getNickName() {
            return mNickName;
        }

        public float getIntimateTop() {
            return mIntimateTop;
        }

        public float getDayIntimate() {
            return mDayIntimate;
        }

        public float getDayIntimateTop() {
            return mDayIntimateTop;
        }
    }
}
