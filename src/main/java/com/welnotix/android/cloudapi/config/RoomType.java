/*
 * Kinds of live rooms, each with the int value the server and intents use for it.
 */
package com.welnotix.android.cloudapi.config;

public enum RoomType {
    STAR(1),
    MOBILE(2),
    STAGE(3),
    INTERACTIVE(4),
    FAMILY(5),
    PK(6),
    SHENHAO(7),
    MULTI(8),
    RICH_HALL(9);

    private final int value;

    RoomType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this value; STAR for unknown values. */
    public static RoomType valueOf(int value) {
        for (RoomType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAR;
    }
}
