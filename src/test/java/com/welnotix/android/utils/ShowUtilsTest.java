/*
 * Calls ShowUtils.requestNetworkPermission on a resumed Activity and reads the last permission
 * request from that activity's shadow. setUp wraps the plain application in BaseApplication,
 * initialises EnvironmentUtils and reports the activity to ActivityManager as resumed, which makes
 * it the screen on top. Robolectric's default connectivity counts as having a network. The
 * no-network cases clear the active NetworkInfo on the shadow ConnectivityManager first, and the
 * last test reaches the same gate through a tap on a room card.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.welnotix.android.activity.mobile.room.view.RoomCardViewPkSqua;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The room-entry permission gate: with a network it asks for nothing; without one it asks the
 * screen on top for phone and storage permissions (request code 1000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShowUtilsTest {

    private Activity top;

    @Before
    public void setUp() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        EnvironmentUtils.init(RuntimeEnvironment.getApplication());
        top = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().onActivityResumed(top);
    }

    private StarRoomInfo room() {
        // Only the leading flag and the two 100 ids are set; every other field is zero, empty or
        // null.
        return new StarRoomInfo(true, 100L, 100L, null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null);
    }

    @Test
    public void withANetworkNothingIsAsked() {
        ShowUtils.requestNetworkPermission(top, room());
        // A null last request means the gate asked for no permission at all.
        assertNull(shadowOf(top).getLastRequestedPermission());
    }

    @Test
    public void withoutANetworkPhoneAndStorageAreAsked() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active NetworkInfo, the connectivity check sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);

        ShowUtils.requestNetworkPermission(top, room());

        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // assertArrayEquals compares element by element, so the three permissions must be
        // requested in exactly this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    /** A tap on a PK square card of a showing room goes through the same gate. */
    @Test
    public void aShowingRoomsCardTapGoesThroughTheGate() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RoomListResult.Data room = new RoomListResult.Data();
        room.setId(100L);
        // The room is marked as showing, so the card's tap is expected to go through the gate.
        room.setShowing(true);
        RoomCardViewPkSqua card = new RoomCardViewPkSqua(top);
        card.bindRoom(room, "A001");

        card.performClick();

        // Request code 1000, the same as a direct call, shows the tap reached the same permission
        // request.
        assertEquals(1000, shadowOf(top).getLastRequestedPermission().requestCode);
    }
}
