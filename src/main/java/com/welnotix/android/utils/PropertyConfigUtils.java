/*
 * Holds one availability check for game items, which rejects every item.
 */
package com.welnotix.android.utils;

/**
 * “道具”相关配置信息
 */

public final class PropertyConfigUtils {

    /**
     * 判断此道具是否可用，当前始终返回 false
     */
    public static boolean isPropertyAvailable(final GameUtils.GameItemInfo property) {
        return false;
    }
}
