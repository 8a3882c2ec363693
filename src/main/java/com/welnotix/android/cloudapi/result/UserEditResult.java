/*
 * Result of a profile edit: Gson reads the "pic_flag" and "nickname_flag" status codes plus an
 * optional "data" object with the new picture url. Callers compare the flags with the four public
 * constants.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class UserEditResult extends BaseResult {
    public static final long serialVersionUID = -1L;

    /**
     * Possible values of pic_flag and nickname_flag; a flag left at -1 means the response did not
     * contain that key.
     */
    public static final int UNLIMITED = 0;
    public static final int NEED_MOBILE_BIND = 1;
    public static final int LIMITED = 2;
    public static final int NEED_MANUNAL_REVIEWED = 3;

    @SerializedName("pic_flag")
    private int pic_flag = -1;

    @SerializedName("nickname_flag")
    private int nickname_flag = -1;

    public int getNicknameFlag() {
        return nickname_flag;
    }

    public int getPicFlag() {
        return pic_flag;
    }

    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    @SerializedName("data")
    private Data mData;

    /**
     * Carries the picture url returned after an edit; it is null when the response had no "data".
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -1L;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        @SerializedName("pic_url")
        private String pic_url;
    }
}
