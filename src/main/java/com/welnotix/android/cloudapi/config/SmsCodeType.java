/*
 * Purposes an SMS verification code is requested for; getValue() is the backend's type code.
 */
package com.welnotix.android.cloudapi.config;

public enum SmsCodeType {
    LOGIN(0),
    BIND_MOBILE(1),
    FIND_PASSWORD(2),
    VERIFY_MOBILE(3),
    VERIFY_STAR_MOBILE(4);

    private final int value;

    SmsCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
