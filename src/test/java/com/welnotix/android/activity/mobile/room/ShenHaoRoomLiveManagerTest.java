package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.mobile.room.view.RoomShenhaoVideoView;
import com.welnotix.android.cloudapi.result.BigrRoomItemResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The multi-seat mic room with the host away: each seat view shows who sits there, and the
 * stream of a seated user who is live is played (an empty seat plays nothing); a user on air who
 * hangs up from their own seat (断开连接, confirmed) stops publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenHaoRoomLiveManagerTest {

    private static BigrRoomItemResult.PosBean seat(int pos, long uid, int status, String nickname) {
        BigrRoomItemResult.PosBean bean = new BigrRoomItemResult.PosBean();
        bean.pos = pos;
        bean.uid = uid;
        bean.status = status;
        bean.nickname = nickname;
        bean.pull_url.rtmp_url = "rtmp://127.0.0.1/live/" + uid;
        return bean;
    }

    @Test
    public void seatsShowTheirUsersAndTheLiveSeatIsPlayed() {
        BackendSession.start(); // the app's requests go to the backend stand-in
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ShenHaoRoomLiveManager manager = new ShenHaoRoomLiveManager(room);
        BigrRoomItemResult seats = new BigrRoomItemResult(); // the room's seats as the backend lists them
        seats.getDataList().addAll(Arrays.asList(seat(0, 10001L, 1, "小鹿"), seat(1, 0L, 0, "")));
        LiveCommonData.setBigrRoomItemResult(seats);
        // the seat views as the room layout declares them, their seat number in android:tag
        RoomShenhaoVideoView first = new RoomShenhaoVideoView(room, Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "0").build());
        RoomShenhaoVideoView second = new RoomShenhaoVideoView(room, Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "1").build());
        first.setLiveManager(manager);
        second.setLiveManager(manager);
        manager.setVideoList(Arrays.asList(first, second));

        manager.refreshVideoViews(true);

        assertEquals("小鹿", ((TextView) first.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("", ((TextView) second.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(1, manager.getMPosList().size());
        assertEquals(10001L, manager.getMPosList().get(0).uid);
        assertEquals(ShenHaoRoomLiveManagerKt.buildBigRateKey(10001L), StreamPlayerManager.INSTANCE.getPlayer().getCurrentStreamId());
        manager.release();
    }

    @Test
    public void aSeatedUserWhoConfirmsTheHangUpStopsPublishing() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000733");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ShenHaoRoomLiveManager manager = new ShenHaoRoomLiveManager(room);
        BigrRoomItemResult seats = new BigrRoomItemResult();
        seats.getDataList().add(seat(0, me, ShenHaoRoomLiveManagerKt.SEAT_SEVEN, "我")); // the user on air in a seat
        LiveCommonData.setBigrRoomItemResult(seats);
        RoomShenhaoVideoView own = new RoomShenhaoVideoView(room, Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "0").build());
        own.setLiveManager(manager);
        manager.setVideoList(Arrays.asList(own));
        manager.refreshVideoViews(true);
        manager.setMCurrentPosBean(seats.getDataList().get(0));
        manager.startPublishing3();

        // the user's seat → 断开连接 → 断开
        own.findViewById(R.id.videoItemLayout).performClick();
        ScreenText.tap(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "断开连接"));
        ScreenText.tap(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "断开"));

        assertNull(ZegoApiManager.getInstance().getLiveRoom().getPublishingStreamID());
        manager.release();
    }
}
