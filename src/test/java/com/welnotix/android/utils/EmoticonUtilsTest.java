package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;

import com.welnotix.android.cloudapi.config.VipType;
import org.junit.Test;

/** Emoticon markers are stripped by the level that a user's spending gives. */
public class EmoticonUtilsTest {

    @Test
    public void aUserWhoSpentOneHundredCoinsLosesTheHighLevelMarkers() {
        // 100 coins spent is level 1, below both the /m (level 2) and /l (level 5) thresholds.
        assertEquals("hi  01  02", EmoticonUtils.filterEmoticons("hi/m01/l02", VipType.VIP, 3, 100L, false));
    }
}
