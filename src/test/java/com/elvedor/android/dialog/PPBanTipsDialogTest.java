/*
 * Checks the ban dialog built from an ErrorObject. ban() fills in the reason fields and a
 * SafetyEduction whose first argument is the unban flag each test varies. show() hosts the dialog
 * in a new FragmentActivity and drains the main looper so the dialog's view exists. One test reads
 * the composed ban text and follows the confirm tap into the quiz activity, which must carry the
 * token. The other passes a null flag and expects confirm to start nothing.
 */
package com.elvedor.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.elvedor.android.activity.BanAnswerActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.ErrorObject;
import com.welnotix.android.cloudapi.result.SafetyEduction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ban notice as the heartbeat service shows it: its text, and the quiz it opens only when unbanning is allowed. */
@RunWith(RobolectricTestRunner.class)
public class PPBanTipsDialogTest {

    /**
     * Only the unban flag differs between tests. "answer-1" is the token the quiz intent must
     * carry.
     */
    private static ErrorObject ban(Boolean canUnban) {
        return new ErrorObject("色情", "违规内容", "多次发布", null, 0L, null, null,
                new SafetyEduction(canUnban, 2, "answer-1"), null, null, null, null);
    }

    /**
     * The dialog comes back through the one-element array because the method already returns the
     * host, and the tests read that host's started activities.
     */
    private static FragmentActivity show(ErrorObject error, PPBanTipsDialog[] shown) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shown[0] = PPBanTipsDialog.newInstance(error);
        shown[0].show(host.getSupportFragmentManager(), "banDialog");
        // Idling runs the pending fragment transaction. Until it runs, requireView on the dialog
        // would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void banWithUnbanChanceShowsTheReasonAndOpensTheQuizWithItsToken() {
        PPBanTipsDialog[] dialog = new PPBanTipsDialog[1];
        FragmentActivity host = show(ban(true), dialog);

        assertEquals("经检测，您涉嫌色情违规，违规内容:多次发布。限制登录期间内，无法登录乐聊平台。",
                ((TextView) dialog[0].requireView().findViewById(R.id.text_ban_content)).getText().toString());
        dialog[0].requireView().findViewById(R.id.tev_confirm).performClick();

        Intent quiz = shadowOf(host).getNextStartedActivity();
        assertEquals(BanAnswerActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("answer-1", quiz.getStringExtra("BAN_ANSWER_TOKEN"));
    }

    @Test
    public void banWithoutUnbanChanceOnlyCloses() {
        PPBanTipsDialog[] dialog = new PPBanTipsDialog[1];
        FragmentActivity host = show(ban(null), dialog);

        dialog[0].requireView().findViewById(R.id.tev_confirm).performClick();

        // A null unban flag counts as no unban chance here: confirm only closes the dialog.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
