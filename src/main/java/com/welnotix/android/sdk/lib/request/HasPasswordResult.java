package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * Result whose boolean field is read from the JSON key "is_set_pwd" and defaults to false when
 * absent.
 */
public class HasPasswordResult extends BaseResult {
    @SerializedName("is_set_pwd")
    private boolean is_set_pwd;

    public boolean isIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(boolean is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }
}
