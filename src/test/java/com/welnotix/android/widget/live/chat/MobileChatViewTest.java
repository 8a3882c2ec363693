/*
 * Feeds room messages of several model types to a MobileChatView's addMessage and reads back each
 * line by asking the adapter for a row view and taking its chat text. LiveCommonData is shared
 * static state that is cleared before each test. The follow test also sets the star id and marks a
 * star as followed, undoing the mark in finally so later tests start with the star unfollowed. The
 * expected texts show two line formats: a name, two spaces, then a string resource; or a resource,
 * two spaces, then the message.
 */
package com.welnotix.android.widget.live.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.modules.live.LiveCommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room chat list turns room notices into lines: a kick names both sides, an admin change names the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.welnotix.android.Application.class)
public class MobileChatViewTest {

    private Activity activity;
    private MobileChatView chat;

    @Before
    public void setUp() {
        // LiveCommonData is static, so values set by one test would otherwise carry into the next.
        LiveCommonData.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        chat = new MobileChatView(activity);
    }

    private String lineText(int position) {
        // A null convertView makes the adapter build a fresh row, so reading one position never
        // reuses another's row.
        View row = chat.getAdapter().getView(position, null, chat);
        return ((TextView) row.findViewById(R.id.chat_text_string)).getText().toString();
    }

    @Test
    public void kickNoticeShowsWhoWasKickedAndByWhom() {
        Message.KickModel kick = new Message.KickModel();
        kick.mData = new Message.KickModel.Data();
        kick.mData.toName = "Bo";
        kick.mData.fromName = "Ann";
        // The minute is set, but the checks look only at the names and the kick phrase.
        kick.mData.minute = 5;

        chat.addMessage(kick);

        assertEquals(1, chat.getAdapter().getCount());
        String text = lineText(0);
        assertTrue(text, text.startsWith("Bo"));
        // The kicked user's name leads the line, and the 被 marker comes before the kicker's name.
        assertTrue(text, text.indexOf("被") < text.indexOf("Ann"));
        assertTrue(text, text.contains("踢出房间"));
    }

    @Test
    public void adminAddedAndSystemNoticeLines() {
        Message.ManagerAddModel add = new Message.ManagerAddModel();
        add.data = new Message.ManagerAddModel.Data();
        add.data.user = new Message.ManagerAddModel.Data.User();
        add.data.user.nick_name = "Ann";
        Message.SystemMessageModel sys = new Message.SystemMessageModel();
        sys.data = new Message.SystemMessageModel.Data();
        sys.data.message = "room closes at 10";

        chat.addMessage(add);
        chat.addMessage(sys);

        // Two spaces separate the nickname from the admin-added text.
        assertEquals("Ann  " + activity.getString(R.string.add_box_admin), lineText(0));
        assertEquals(activity.getString(R.string.sys_message) + "  room closes at 10", lineText(1));
    }

    @Test
    public void listKeepsOnlyTheNewestFiftyLines() {
        for (int i = 0; i < MobileChatAdapter.MAX_MESSAGE_COUNT + 3; i++) {
            chat.addMessage("line " + i);
        }
        assertEquals(MobileChatAdapter.MAX_MESSAGE_COUNT, chat.getAdapter().getCount());
        assertEquals("line 3", lineText(0));
    }

    @Test
    public void stageFollowNamesFollowerAndStarAndOffersTheFollowButtonOnlyForUnfollowedStars() {
        // The current star is 1 while the follow message's star is 9, a different star.
        LiveCommonData.setStarId(1);
        Message.FollowMessageModel follow = new Message.FollowMessageModel();
        follow.mData = new Message.FollowMessageModel.FollowData();
        follow.mData.stage_room_id = 88;
        follow.mData.user = new Message.FollowMessageModel.NotifyData();
        follow.mData.user.mId = 7;
        follow.mData.user.mNickName = "Ann";
        follow.mData.star = new Message.FollowMessageModel.NotifyData();
        follow.mData.star.mId = 9;
        follow.mData.star.mNickName = "Bo";

        chat.addMessage(follow);
        // While star 9 is not followed, the line ends with the follow offer after "Bo的关注 ".
        assertEquals("感谢 Ann 对 Bo的关注 我也 关注", lineText(0));

        // Marks star 9 as followed, so the same message's second line must drop the offer.
        com.welnotix.android.utils.FollowedStarUtils.addFollowed(9);
        try {
            chat.addMessage(follow);
            assertEquals("感谢 Ann 对 Bo的关注 ", lineText(1));
        } finally {
            // Removed in finally, so a failed assertion does not leave star 9 marked for other
            // tests.
            com.welnotix.android.utils.FollowedStarUtils.removeFollowed(9);
        }
    }
}
