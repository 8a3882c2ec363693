package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.host.BackendSession;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Gift animations in a room: downloaded gifts play one at a time by their file type; an SVGA gift
 * plays in the SVGA view, and the MP4 gift queued behind it starts when the first one ends (an MP4
 * gift whose file is missing is passed over, and the gift after it plays); a web gift plays in the
 * half of the screen its play area names.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftPlayManagerTest {

    private static String cached(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return "http://127.0.0.1/gift/" + name;
    }

    /** A room screen showing the gift layer, with the app's requests going to the backend stand-in. */
    private static ViewGroup openGiftLayer() {
        BackendSession.start();
        ShowConfig.init(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup giftLayer = (ViewGroup) LayoutInflater.from(room).inflate(R.layout.layout_room_gift, null);
        room.setContentView(giftLayer);
        return giftLayer;
    }

    @Test
    public void giftsPlayInTurnByTheirType() throws Exception {
        ViewGroup giftLayer = openGiftLayer();
        RoomGiftPlayManager manager = new RoomGiftPlayManager(giftLayer);
        SVGAImageView svga = giftLayer.findViewById(R.id.svgaGift);
        AnimView mp4 = giftLayer.findViewById(R.id.mp4View);
        mp4.setVisibility(View.GONE);

        String rose = cached(ShowConfig.getSvgaCacheDir(), "rose.svga");
        String car = cached(ShowConfig.getMp4CacheDir(), "car.mp4");
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(rose, rose, SwfInfo.TAG_GIFT));
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(car, car, SwfInfo.TAG_GIFT));
        // the SVGA gift plays first; the MP4 gift waits for its end
        assertEquals(View.GONE, mp4.getVisibility());
        BackendSession.waitFor(() -> mp4.getVisibility() == View.VISIBLE);

        assertTrue(svga.getDrawable() instanceof SVGADrawable);
        assertEquals(View.GONE, svga.getVisibility());
        assertEquals(View.VISIBLE, mp4.getVisibility());
        manager.release();
    }

    @Test
    public void aGiftQueuedBehindAnMp4GiftWithNoFileStillPlays() throws Exception {
        ViewGroup giftLayer = openGiftLayer();
        RoomGiftPlayManager manager = new RoomGiftPlayManager(giftLayer);
        SVGAImageView svga = giftLayer.findViewById(R.id.svgaGift);

        String rose = cached(ShowConfig.getSvgaCacheDir(), "rose.svga");
        String car = "http://127.0.0.1/gift/not-downloaded.mp4";
        String lily = cached(ShowConfig.getSvgaCacheDir(), "lily.svga");
        Files.write(new File(ShowConfig.getSvgaCacheDir(), "lily.svga").toPath(), new byte[]{1, 2, 3, 4, 5, 6}); // told from rose by size
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(rose, rose, SwfInfo.TAG_GIFT));
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(car, car, SwfInfo.TAG_GIFT));
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(lily, lily, SwfInfo.TAG_GIFT));
        // the MP4 gift has no file to play; the gift queued after it plays once the first one ends
        BackendSession.waitFor(() -> svga.getDrawable() instanceof SVGADrawable
                && ((SVGADrawable) svga.getDrawable()).getVideoItem().getByteCount() == 6);

        assertTrue(svga.getDrawable() instanceof SVGADrawable);
        assertEquals(6, ((SVGADrawable) svga.getDrawable()).getVideoItem().getByteCount());
        manager.release();
    }

    @Test
    public void aHalfScreenWebGiftPlaysInTheBottomHalf() throws Exception {
        BackendSession.init();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup giftLayer = (ViewGroup) LayoutInflater.from(room).inflate(R.layout.layout_room_gift, null);
        room.setContentView(giftLayer);
        RoomGiftPlayManager manager = new RoomGiftPlayManager(giftLayer);
        File page = new File(room.getCacheDir(), "heart/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes());

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED,
                new SwfInfo(null, page.getAbsolutePath(), SwfInfo.TAG_GIFT, SwfInfo.GIFT_PLAY_AREA_BOTTOM_HALF));
        shadowOf(Looper.getMainLooper()).idle();

        // half the screen high, at the bottom of the gift layer (not over the whole layer)
        ViewGroup frame = giftLayer.findViewById(R.id.layGiftParent);
        View web = frame.getChildAt(0);
        assertEquals(DisplayUtils.getScreenHeight() / 2, web.getHeight());
        assertEquals(frame.getHeight(), web.getBottom());
        assertTrue(web.getHeight() < frame.getHeight());
        manager.release();
    }
}
