/*
 * Local record of the stars the user follows (by star id): screens ask it whether a star, or the
 * current room's star, is followed; follow and unfollow results update it.
 */
package com.welnotix.android.utils;

import com.welnotix.android.framework.modules.live.LiveCommonData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FollowedStarUtils {

    private static final Set<Long> FOLLOWED = new HashSet<Long>();

    public static synchronized boolean isFollowed(long starId) {
        return FOLLOWED.contains(starId);
    }

    /** Short name callers use for isFollowed. */
    public static boolean a(long starId) {
        return isFollowed(starId);
    }

    /** Whether the star of the room being watched is followed (the room is "collected"). */
    public static boolean isRoomCollected() {
        return isFollowed(LiveCommonData.getStarId());
    }

    public static synchronized void addFollowed(long starId) {
        FOLLOWED.add(starId);
    }

    public static synchronized void removeFollowed(long starId) {
        FOLLOWED.remove(starId);
    }

    /** Replaces the record with the ids of a fresh follow list. */
    public static synchronized void setFollowed(Collection<Long> starIds) {
        FOLLOWED.clear();
        if (starIds != null) {
            FOLLOWED.addAll(starIds);
        }
    }
}
