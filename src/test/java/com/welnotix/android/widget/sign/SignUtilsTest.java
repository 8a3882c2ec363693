/*
 * Robolectric tests of SignUtils.getRandomLiveRoomId against favourites placed in the app cache.
 * setUp creates BaseApplication over the Robolectric application and initialises Cache before
 * anything is stored. cacheFavourites parses a rooms JSON plus two users into FavStar, sorts it
 * and stores it as the cached favourite list, which the method under test then reads.
 */
package com.welnotix.android.widget.sign;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sign-in reward's "go to a room" picks a live room among the cached favourites; with no live
 * favourite and no plaza data there is no room (0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignUtilsTest {

    @Before
    public void setUp() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        Cache.init(RuntimeEnvironment.getApplication());
    }

    private void cacheFavourites(String roomsJson) {
        FavStar favStar = new Gson().fromJson("{\"rooms\":" + roomsJson
                + ",\"users\":[{\"_id\":70},{\"_id\":80}]}", FavStar.class);
        favStar.sort();
        FavStarListResult result = new FavStarListResult();
        result.setData(favStar);
        Cache.setFavStarList(result);
    }

    @Test
    public void aLiveFavouriteIsChosen() {
        // Of the two favourite rooms only _id 7 is live, so 7 is the only possible pick and the
        // random choice is deterministic.
        cacheFavourites("[{\"_id\":8,\"xy_star_id\":80,\"live\":false},{\"_id\":7,\"xy_star_id\":70,\"live\":true}]");
        assertEquals(7L, SignUtils.getRandomLiveRoomId());
    }

    @Test
    public void noLiveFavouriteAndNoPlazaGivesNoRoom() {
        cacheFavourites("[{\"_id\":8,\"xy_star_id\":80,\"live\":false}]");
        // The one room is not live and no plaza data was cached, so no room can be picked and the
        // result is 0.
        assertEquals(0L, SignUtils.getRandomLiveRoomId());
    }
}
