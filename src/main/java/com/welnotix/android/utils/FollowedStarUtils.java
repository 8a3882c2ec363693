/*
 * Answers whether the current user follows a star: the cached set of followed star ids is asked
 * first, then the cached followed-star list. isRoomCollected asks it for the star of the room the
 * user is in.
 */
package com.welnotix.android.utils;

import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;

import java.util.Set;

public final class FollowedStarUtils {

    private FollowedStarUtils() {
    }

    public static boolean isFollowed(long starId) {
        Set<Long> ids = Cache.getFavStarIdList();
        if (ids != null && ids.contains(starId)) {
            return true;
        }
        return Cache.findFavStarById(starId) != null;
    }

    /** Whether the star of the current room is followed. */
    public static boolean isRoomCollected() {
        return isFollowed(LiveCommonData.getStarId());
    }
}
