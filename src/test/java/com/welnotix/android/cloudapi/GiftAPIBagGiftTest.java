/*
 * Checks the parameter map of the Request that GiftAPI.consumePackageGift builds, without sending
 * it: the receiver and count go in, and the marquee key appears only in the case the second test
 * builds.
 */
package com.welnotix.android.cloudapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.test.core.app.ApplicationProvider;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A bag gift sent from the gift panel reaches the receiver with the chosen count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftAPIBagGiftTest {

    @Before
    public void setUp() {
        // the app's start hands its Application to the framework the same way
        new BaseApplication(ApplicationProvider.getApplicationContext());
        // Cache is initialised with an empty property map, so the builder runs without any
        // configured values.
        Cache.init(ApplicationProvider.getApplicationContext());
        Cache.setProperties(new HashMap<String, String>());
    }

    @Test
    public void aBagGiftCarriesTheReceiverAndTheCount() {
        // Receiver 7 comes out as user_id and 3 as count; with the last argument false no marquee
        // key is added.
        Request<BaseResult> request = GiftAPI.consumePackageGift("tok", 900L, 42L, 7L, 3, false);

        Map<String, Object> params = request.getParams();
        // Values are compared through String.valueOf, so the test holds whether the map keeps
        // numbers or strings.
        assertEquals("7", String.valueOf(params.get("user_id")));
        assertEquals("3", String.valueOf(params.get("count")));
        assertFalse(params.containsKey("marquee"));
    }

    @Test
    public void aSingleBagGiftGoesOutWithoutTheMarquee() {
        // With count 1 and the last argument true the marquee key is present, holding the value
        // no.
        Request<BaseResult> request = GiftAPI.consumePackageGift("tok", 900L, 42L, 7L, 1, true);

        assertEquals("no", String.valueOf(request.getParams().get("marquee")));
    }
}
