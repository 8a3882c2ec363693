/*
 * Colour styles of the room chat list and marquee.
 */
package com.welnotix.android.cloudapi.config;

public enum RoomStyleType {
    BLACK,
    WHITE
}
