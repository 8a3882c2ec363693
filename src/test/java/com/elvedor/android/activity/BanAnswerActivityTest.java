/*
 * Runs the ban quiz end to end against the backend stub. The test bans a user in the stub's store,
 * opens BanAnswerActivity through its launch helper with the returned token, and builds the screen
 * from the intent that launch started. It then answers the single question shown and checks both
 * the result text and the stub's stored banned flag.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** Ban quiz: BanAnswerActivity shows the backend's safety questions; answering them all right lifts the ban. */
@RunWith(RobolectricTestRunner.class)
public class BanAnswerActivityTest {

    @Test
    public void answeringTheQuizRightLiftsTheBan() throws Exception {
        BackendStub backend = BackendSession.start();
        // 阿哲, signed out: the heartbeat signs a banned user out, who takes the quiz from the ban notice
        long me = 10002L;
        // The token that the ban returns is the one launch passes on to the quiz screen.
        String token = backend.store().ban(me);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BanAnswerActivity.Companion.launch(caller, token, BanAnswerActivity.Companion.getSafeEducationType());
        // The screen is built from the captured intent so it receives exactly the extras that
        // launch puts in it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        BanAnswerActivity screen = Robolectric.buildActivity(BanAnswerActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        // The question arrives from the backend asynchronously, so the test waits until its text
        // is on screen.
        BackendSession.waitFor(() -> ScreenText.find(root, "陌生人索要钱财怎么办？") != null);
        assertEquals("安全答题教育", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        View option = ScreenText.find(root, "拒绝并举报");
        assertNotNull(option);
        // The label is nested inside the option row; the walk climbs to the ancestor whose tag is
        // an Integer, which is the clickable option.
        while (!(option.getTag() instanceof Integer)) {
            option = (View) option.getParent();
        }
        option.performClick();
        ScreenText.find(root, "确定").performClick();
        ScreenText.find(root, "答题完成，查看成绩").performClick();

        TextView tip = screen.findViewById(R.id.textResultTip);
        BackendSession.waitFor(() -> "恭喜您！您已被解除封禁！".contentEquals(tip.getText()));
        // The unban must also reach the backend: the stub's profile now holds banned = false.
        assertEquals(Boolean.FALSE, backend.store().profileValue(me, "banned"));
        assertEquals("恭喜您！您已被解除封禁！", tip.getText().toString());
    }
}
