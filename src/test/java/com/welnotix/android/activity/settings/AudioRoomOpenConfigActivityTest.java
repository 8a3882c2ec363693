/*
 * Logs a user in on a fresh backend, types only a title into AudioRoomOpenConfigActivity and taps
 * the open button, then checks the error toast and that the screen stays open.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening an audio room needs both a title and a notice. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomOpenConfigActivityTest {

    @Test
    public void aRoomWithoutANoticeIsNotOpened() throws Exception {
        // The login comes before the activity is built, so the screen opens for a signed-in user.
        BackendSession.login(BackendSession.start(), "13900000671");
        AudioRoomOpenConfigActivity config = Robolectric.buildActivity(AudioRoomOpenConfigActivity.class).setup().get();

        ((EditText) config.findViewById(R.id.audio_room_title_edit)).setText("周末点歌");
        config.findViewById(R.id.audio_open_live_btn).performClick();

        assertEquals("直播间标题和公告不能为空", BackendSession.toastText());
        // isFinishing stays false, which shows the rejected input did not close the screen.
        assertFalse(config.isFinishing());
    }
}
