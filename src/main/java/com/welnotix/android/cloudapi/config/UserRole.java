/*
 * Roles ("priv" codes) a user account has: ordinary user, star (anchor) or operator.
 */
package com.welnotix.android.cloudapi.config;

public enum UserRole {
    NONE(0),
    NORMAL_USER(1),
    STAR(2),
    OPERATER(3);

    private final int value;

    UserRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int a() {
        return value;
    }

    public int value() {
        return value;
    }

    /** The role with the given code, NONE when no role has it. */
    public static UserRole fromValue(int value) {
        for (UserRole role : values()) {
            if (role.value == value) {
                return role;
            }
        }
        return NONE;
    }
}
