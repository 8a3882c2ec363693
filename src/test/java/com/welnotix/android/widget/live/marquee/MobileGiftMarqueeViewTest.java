/*
 * Robolectric tests of the marquee strip and the layout behind it. setUp builds a strip in a live
 * activity with a MarqueeLayout child under R.id.marquee, finishes inflation by hand and drains
 * the main looper so any posted work runs before a test. One test sends a broadcast through the
 * shared DataChangeNotification hub while broadcasts are disallowed and checks that nothing is
 * queued and the strip stays hidden. The other drives a standalone MarqueeLayout with a queue
 * limit of two and runs the looper clock forward to see which items are shown. tearDown restores
 * the global flag and unregisters the strip from the singleton hub, so later tests start clean.
 */
package com.welnotix.android.widget.live.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The room's marquee strip: notices from the message hub scroll through it one by one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileGiftMarqueeViewTest {

    private MobileGiftMarqueeView strip;
    private MarqueeLayout marquee;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new MobileGiftMarqueeView(activity, null);
        marquee = new MarqueeLayout(activity);
        // The child gets R.id.marquee and is added before onFinishInflate is called by hand, the
        // order a layout inflater would give.
        marquee.setId(R.id.marquee);
        strip.addView(marquee);
        strip.onFinishInflate();
        activity.setContentView(strip);
        // Runs anything posted to the main looper during setup, so each test starts from a settled
        // view.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LiveCommonData.setBroadcastAllowed(true);
        DataChangeNotification.getInstance().removeObserver(strip);
    }

    /**
     * Builds the smallest broadcast payload the test needs: sender nickname, text and a fixed star
     * name, all held in mData.
     */
    private static Message.BroadCastModel broadcast(String who, String text) {
        Message.BroadCastModel model = new Message.BroadCastModel();
        Message.BroadCastModel.Data data = new Message.BroadCastModel.Data();
        From from = new From();
        from.setNickName(who);
        data.from = from;
        data.message = text;
        data.starName = "Star";
        model.mData = data;
        return model;
    }

    @Test
    public void broadcastsAreDroppedWhileTheRoomDoesNotAllowThem() {
        LiveCommonData.setBroadcastAllowed(false);
        // The strip is hidden first, so the later check shows that the notification did not make
        // it visible.
        strip.setVisibility(View.GONE);

        // Sends the broadcast through the shared hub; the strip is expected to ignore it while the
        // flag is false.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, broadcast("Amy", "hello all"));

        assertFalse(marquee.hasPendingShow);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void queuedItemsShowInTurnAndTheOldestAreDroppedPastTheQueueLength() {
        // A separate layout, not the strip's child, so its queue is driven directly without the
        // hub.
        MarqueeLayout layout = new MarqueeLayout(strip.getContext());
        StringBuilder shown = new StringBuilder();
        int[] completed = {0};
        layout.setBuildChildViewListener((item, convertView) -> {
            shown.append(item);
            // Reuses the recycled view when it is a TextView, otherwise makes a new one.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(strip.getContext());
            tv.setText(String.valueOf(item));
            return tv;
        });
        layout.setOnScrollCompletedListener(() -> completed[0]++);
        // With a limit of 2 and "a" already showing, "b" and "c" wait; adding "d" goes past the
        // limit, so the oldest waiting item is dropped and "c", "d" remain.
        layout.setQueueMaxLength(2);

        layout.addItem("a");          // shows at once
        layout.addItem("b");
        layout.addItem("c");
        layout.addItem("d");          // queue holds 2: b is dropped

        assertEquals("a", shown.toString());
        // Advances the looper clock by 120 s, which the test expects to be enough for both queued
        // items to scroll through.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);

        assertEquals("acd", shown.toString());
        // The completion listener is expected to fire once for the whole run, not once per item.
        assertEquals(1, completed[0]);
        assertFalse(layout.hasPendingShow);
    }
}
