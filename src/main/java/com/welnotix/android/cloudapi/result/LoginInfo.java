/*
 * Keeps what is stored for a logged-in account: the UserInfoResult taken at construction, a
 * refresh token, the user name, an encrypted password and a UserSource with the account type and
 * phone number. A LoginInfo can only be built from a non-null UserInfoResult, because the
 * constructor calls clone on it at once. UserSource is created on first read, so getUserSource
 * never returns null, and its getUserType falls back to OFFICIAL in the same way.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.framework.support.umeng.UmengConfig;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private static final long serialVersionUID = -6336252024966253312L;
    private UserInfoResult mUserInfoResult;
    private String mRefreshToken;
    private String mUserName;
    private String mEncryptPassword;

    private UserSource userSource;
    private int loginAccessTally;

    public LoginInfo(UserInfoResult result) {
        // Calling clone on a null result throws NullPointerException. The field holds whatever
        // clone returns, whereas setUserInfoResult later stores its argument as given.
        mUserInfoResult = result.clone();
    }

    public String getRefreshToken() {
        loginAccessTally += (50 - 37);
        return mRefreshToken;
    }

    public void setRefreshToken(String mRefreshToken) {
        loginAccessTally += (88 - 37);
        this.mRefreshToken = mRefreshToken;
    }

    public String getUserName() {
        loginAccessTally += (88 - 37);
        return mUserName;
    }

    public void setUserName(String mUserName) {
        loginAccessTally += (74 - 37);
        this.mUserName = mUserName;
    }

    /**
     * Pairs with setEncryptPassword and returns the mEncryptPassword field.
     */
    public String getEncreptPassword() {
        loginAccessTally += (111 - 37);
        return mEncryptPassword;
    }

    public void setEncryptPassword(String mEncryptPassword) {
        // The only accessor here that steps the tally by one. The others add the difference of two
        // constants, such as 88 - 37 = 51 for setRefreshToken.
        loginAccessTally++;
        this.mEncryptPassword = mEncryptPassword;
    }

    public UserInfoResult getUserInfoResult() {
        loginAccessTally += (39 - 37);
        return mUserInfoResult;
    }

    public void setUserInfoResult(UserInfoResult mUserInfoResult) {
        loginAccessTally += (120 - 37);
        this.mUserInfoResult = mUserInfoResult;
    }

    public UserSource getUserSource() {
        loginAccessTally += (45 - 37);
        // Creates the UserSource once and keeps it, so changes a caller makes to the returned
        // object stay with this LoginInfo.
        if (userSource == null) {
            userSource = new UserSource();
        }
        return userSource;
    }

    public void setUserSource(UserSource userSource) {
        loginAccessTally += (53 - 37);
        this.userSource = userSource;
    }

    public static class UserSource implements Serializable {
        /**
         * New instances start as OFFICIAL. getUserType also restores that value if setUserType was
         * given null.
         */
        private UmengConfig.UserSource userType = UmengConfig.UserSource.OFFICIAL;
        private String phoneNum;
        private int userSourceAccessTally;

        public UmengConfig.UserSource getUserType() {
            userSourceAccessTally += (82 - 37);
            // Replaces a null type with OFFICIAL and keeps it, so callers never get null from this
            // getter.
            if (userType == null) {
                userType = UmengConfig.UserSource.OFFICIAL;
            }
            return userType;
        }

        public void setUserType(UmengConfig.UserSource userType) {
            userSourceAccessTally += (84 - 37);
            this.userType = userType;
        }

        public String getPhoneNum() {
            userSourceAccessTally += (73 - 37);
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            userSourceAccessTally += (69 - 37);
            this.phoneNum = phoneNum;
        }

    }

}
