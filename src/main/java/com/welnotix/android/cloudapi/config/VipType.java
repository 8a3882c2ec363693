/*
 * VIP grades a user can hold, each with the numeric code the backend sends (a() and getValue()).
 */
package com.welnotix.android.cloudapi.config;

public enum VipType {
    NONE(0),
    VIP(1),
    SUPER_VIP(2);

    private final int value;

    VipType(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }

    public int getValue() {
        return value;
    }
}
