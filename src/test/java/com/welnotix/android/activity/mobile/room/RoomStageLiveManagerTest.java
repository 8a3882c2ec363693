package com.welnotix.android.activity.mobile.room;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.labcv.core.effect.EffectManager;
import com.bytedance.labcv.core.effect.EffectResourceHelper;
import com.bytedance.labcv.core.license.EffectLicenseHelper;
import com.sensetime.utils.BeautyHelperManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.mobile.room.view.StageVideoDialog;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Going on stage from seat 0: the stage dialog's start button asks the backend for the user's push
 * key for the "<uid>_stage" stream and the manager keeps the key and push address it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomStageLiveManagerTest {

    @Test
    public void startOnSeatZeroFetchesThePushKeyOfTheStageStream() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000733");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // the loading dialog opens on the top activity, which the app's lifecycle callback records
        ActivityManager.getInstance().onActivityResumed(room);
        // the room's video capture has made the beauty engine, as the app's filter factory does on capture
        BeautyHelperManager.INSTANCE.setEffectManager(new EffectManager(room, new EffectResourceHelper(room), EffectLicenseHelper.a(room)));
        RoomStageLiveManager manager = new RoomStageLiveManager();
        manager.setSeatIndex(0);
        StageVideoDialog dialog = new StageVideoDialog(room, R.layout.layout_mc_video);
        dialog.showWithManager(manager);

        dialog.findViewById(R.id.starLive).performClick();
        waitFor(() -> manager.getPushKey() != null);

        assertTrue(backend.store().requests().contains("GET /common/zego-push-key"));
        assertEquals(me + "_stage", manager.getPushKey());
        assertEquals("rtmp://127.0.0.1/live/" + me + "_stage", manager.getPushUrl());
        assertFalse(dialog.isShowing());
        manager.stopLiveStream();
    }
}
