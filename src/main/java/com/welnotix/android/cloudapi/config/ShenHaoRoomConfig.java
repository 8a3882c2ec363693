/*
 * Property keys under which a ShenHao (big spender) room's name and signature are cached.
 */
package com.welnotix.android.cloudapi.config;

public class ShenHaoRoomConfig {
    public static String getNameKey() {
        return "shenhao_room_name";
    }

    public static String getSignatureKey() {
        return "shenhao_room_signature";
    }
}
