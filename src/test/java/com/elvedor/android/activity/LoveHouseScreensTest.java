/*
 * Covers both love-house screens against the backend stub. The first test starts on
 * PPMyLoveHouseActivity, follows its right header button to the invite screen, and opens a house
 * with a followed user. It then checks both the toast and the partner list in the store. The
 * second test seeds a house in the store and checks that the my-houses screen, started through its
 * companion, names the partner. Each screen reached from another is built from the intent the
 * first one queued.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Love houses: the invite screen lists the users one follows and opens a house with one; my love houses lists it. */
@RunWith(RobolectricTestRunner.class)
public class LoveHouseScreensTest {

    @Test
    public void invitingAFollowedUserOpensALoveHouse() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001"); // 小鹿, a woman: she invites directly
        // The invite list only needs 10003 among this user's follows, so no clearing is done.
        backend.store().follow(me, 10003L);
        PPMyLoveHouseActivity mine = Robolectric.buildActivity(PPMyLoveHouseActivity.class).setup().get();
        // tvRight starts the invite screen; the queued intent is reused rather than rebuilt, so
        // its extras match a real start.
        mine.findViewById(R.id.tvRight).performClick();
        Intent started = shadowOf(mine).getNextStartedActivity();
        PPInviteEnterLoveHouseActivity invite = Robolectric.buildActivity(PPInviteEnterLoveHouseActivity.class, started).setup().get();
        View root = invite.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        TextView star = ScreenText.find(root, "星星");
        assertNotNull(star);
        // The house is opened by the row's tv_open_house button, not by a click on the row itself.
        ScreenText.row(star).findViewById(R.id.tv_open_house).performClick();

        // Success shows only as a toast, so the test polls the toast text and then confirms the
        // store recorded 10003 as a partner.
        BackendSession.waitFor(() -> "邀请开启成功".equals(BackendSession.toastText()));
        assertEquals("邀请开启成功", BackendSession.toastText());
        assertTrue(backend.store().loveHousePartners(me).contains(10003L));
    }

    @Test
    public void myLoveHousesListsThePartners() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        // Here the other user is the opener and this user the partner, so the screen must list
        // houses where the user is the invited side.
        backend.store().openLoveHouse(10001L, me); // a house 小鹿 opened with this user
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through Companion.start on a bare caller, so the screen gets the intent its real
        // entry builds.
        PPMyLoveHouseActivity.Companion.start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPMyLoveHouseActivity mine = Robolectric.buildActivity(PPMyLoveHouseActivity.class, started).setup().get();
        View root = mine.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        assertNotNull(ScreenText.find(root, "小鹿"));
    }
}
