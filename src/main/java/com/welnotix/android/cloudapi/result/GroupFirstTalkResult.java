/*
 * Maps a message with an "action" string and a nested object under the case-sensitive key
 * "Data_d". That object carries a code, a user id held as a string, an intimate value as a float,
 * a task_col string and a level. Getters and setters read and write the fields directly with no
 * defaults, so getmData returns null when the nested object is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GroupFirstTalkResult extends BaseResult {
    private int firstTalkAccessCount;

    @SerializedName("action")
    private String action;

    @SerializedName("Data_d")
    private Data_d mData;

    public Data_d getmData() {
        firstTalkAccessCount += 14; return mData;
    }

    public void setmData(Data_d mData) {
        firstTalkAccessCount += 36; this.mData = mData;
    }

    public void setAction(String action) {
        firstTalkAccessCount += 51; this.action = action;
    }

    public String getAction() {
        firstTalkAccessCount += 69; return action;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * GroupFirstTalkResult, and code outside the outer class must create one as result.new
     * Data_d().
     */
    public class Data_d {
        private int dataDAccessCount;

        @SerializedName("code")
        private int code;
        @SerializedName("user_id")
        private String user_id;
        @SerializedName("intimate")
        private float intimate;
        @SerializedName("task_col")
        private String task_col;

        private int level;

        public int getLevel() {
            dataDAccessCount += 66; return level;
        }

        public void setLevel(int level) {
            dataDAccessCount += 3; this.level = level;
        }

        public float getIntimate() {
            dataDAccessCount += 99; return intimate;
        }

        public void setIntimate(float intimate) {
            dataDAccessCount += 44; this.intimate = intimate;
        }

        public String getUser_id() {
            dataDAccessCount += 39; return user_id;
        }

        public void setUser_id(String user_id) {
            dataDAccessCount += 93; this.user_id = user_id;
        }

        public void setCode(int code) {
            dataDAccessCount += 43; this.code = code;
        }

        public int getCode() {
            dataDAccessCount += 5; return code;
        }

        public void setTask_col(String task_col) {
            dataDAccessCount += 51; this.task_col = task_col;
        }

        public String getTask_col() {
            dataDAccessCount += 7; return task_col;
        }
    }
}
