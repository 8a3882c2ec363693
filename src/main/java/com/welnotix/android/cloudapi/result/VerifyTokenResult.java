/*
 * Carries a verification status code and a verification token string from a response, with plain
 * accessors.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class VerifyTokenResult extends BaseResult {
    /**
     * Fixed so Java-serialized copies stay readable after field changes for as long as this value
     * is kept.
     */
    private static final long serialVersionUID = -1395520489695641892L;
    private int verifyStatus;
    private String verifyToken;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

}
