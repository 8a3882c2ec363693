/*
 * Reads the last cached room-list result for a ranking type from Cache, using the type's cache
 * key, and reports how old that entry is.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.modules.rank.RoomListType;
import com.welnotix.android.framework.storage.cache.Cache;

/**
 * 获取缓存的房间信息
 */
public class RoomResultUtils {
    /**
     * 获得上次缓存的排行信息
     *
     * @param type 排行的类型
     * @return 包含排行信息的Result
     */
    public static RoomListResult getRoomListResult(RoomListType type) {
        // Returns null both when nothing is cached and when the key holds an object of another
        // type.
        Object obj = Cache.getObject(type.getCacheKey());
        if (obj != null && obj instanceof RoomListResult){
            return (RoomListResult) obj;
        }
        return null;
    }

    /**
     * 获取缓存的房间列表时间
     */
    public static long getRoomListCacheTime(RoomListType type){
        // Passes Cache.getAge through unchanged for the same key used by getRoomListResult.
        return Cache.getAge(type.getCacheKey());
    }
}
