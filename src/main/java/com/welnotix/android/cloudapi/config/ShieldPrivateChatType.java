/*
 * Who may not send private chat to the user: everyone, all but stars, or those below a rich level.
 */
package com.welnotix.android.cloudapi.config;

public enum ShieldPrivateChatType {
    SHIELD_ALL(1),
    SHIELD_WITHOUT_STAR(2),
    SHIELD_BELOW_FIVE_RICH(3),
    SHIELD_BELOW_PROVINCIAL_GRADUATE(4),
    SHIELD_BELOW_GRAND_COORDINATORS(5);

    private final int value;

    ShieldPrivateChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
