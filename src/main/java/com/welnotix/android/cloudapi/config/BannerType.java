/*
 * Places a poster (banner) list is requested for; getValue() is the path argument of the poster request.
 */
package com.welnotix.android.cloudapi.config;

public enum BannerType {
    HOME("home"),
    PLAZA("plaza"),
    PAY("pay"),
    LIVE_ROOM("live_room");

    private final String value;

    BannerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
