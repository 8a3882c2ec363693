/*
 * Puts the bar in a room activity, posts an ISSUE_NOTIFY_LIANMAI_START_VIDEO notice carrying a
 * LianMaiStart, and checks the bar became visible with the other star's nickname. It also checks
 * that the bar's enter button opens a GoToLiveDialog. The bar hears the notice only through the
 * app-wide DataChangeNotification; the test never calls it directly.
 */
package com.welnotix.android.widget.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.widget.dialog.GoToLiveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A co-host session's start-video notification fills the bar with the other star's room and shows it. */
@RunWith(RobolectricTestRunner.class)
public class LianmaiLittleTitleOperViewTest {

    @Test
    public void aStartVideoNotificationShowsTheOtherRoomAndItsEnterButtonOffersIt() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LianmaiLittleTitleOperView bar = new LianmaiLittleTitleOperView(room, null);
        // Set as the activity's content, so the bar sits in a real window before it is shown.
        room.setContentView(bar);
        bar.onFinishInflate(); // as a layout inflates it: hidden until a session starts

        Message.LianMaiStart start = new Message.LianMaiStart();
        // The star id is filled in with the nickname, but only the nickname is checked on screen.
        start.getmData().star_id = 3003L;
        start.getmData().nick_name = "对面主播";
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, start);

        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("对面主播", ((TextView) bar.findViewById(R.id.left_nickname)).getText().toString());
        // performClick runs the button's listener at once, so the dialog is already tracked on the
        // next line.
        bar.findViewById(R.id.left_enter_room).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoToLiveDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
