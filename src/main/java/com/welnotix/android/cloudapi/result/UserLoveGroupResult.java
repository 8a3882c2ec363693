/*
 * Wraps a single group-membership record found under the response's data key: group id, user id,
 * level, a float intimacy value and a timestamp. The outer class only exposes the nested Data, and
 * every field is bound to its JSON key through @SerializedName, so renaming a Java field does not
 * change which key it reads.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class UserLoveGroupResult extends BaseResult {

    @SerializedName(value = "data")
    private Data mData;

    /**
     * Returns null when the response omits data, so callers must check before reading fields.
     */
    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    /**
     * Implements Serializable without a serialVersionUID, so the JVM derives one from the class
     * shape and any field change stops previously serialized copies from being read back.
     */
    public static class Data implements Serializable {
        @SerializedName(value = "_id")
        private String _id;

        @SerializedName(value = "user_id")
        private int user_id;

        @SerializedName(value = "timestamp")
        private long timestamp;

        @SerializedName(value = "level")
        private int level;

        /**
         * A float, so fractional values such as 12.5 are kept; numeric fields absent from the JSON
         * stay 0.
         */
        @SerializedName(value = "intimate")
        private float intimate;

        @SerializedName(value = "group_id")
        private int group_id;

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_id() {
            return _id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }

        public float getIntimate() {
            return intimate;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public int getGroup_id() {
            return group_id;
        }
    }
}
