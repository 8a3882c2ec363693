/*
 * Spend-ranking kinds; getTypeValue() is the path segment of the rank request (rank/room_user_<value>).
 */
package com.welnotix.android.cloudapi.config;

public enum ExpenseType {
    LIVE("live"),
    WEEK("week"),
    MONTH("month"),
    TOTAL("total"),
    HOUR_RANK("hour"),
    ALLROOM_RANK("allroom"),
    SOCIETY_CURRENT("society_current"),
    SOCIETY_LAST("society_last"),
    HISTORY_LASTWEEK("history_lastweek"),
    HISTORY_LASTMONTH("history_lastmonth"),
    MANAGE_RANK("manage"),
    LOVE_RANK("love"),
    LIVEAUDIENCE_RANK("liveaudience"),
    GUARDIAN_JYW("guardian_jyw"),
    GUARDIAN_FOUR("guardian_four");

    private final String typeValue;

    ExpenseType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }

    /** Sort key of the rank lists: the declaration order (live first, then week, month, total, ...). */
    public int getRankValue() {
        return ordinal();
    }
}
