/*
 * Shows the risk-control limit dialog for an ErrorObject whose reason contains HTML markup. It
 * checks the title, the reason as plain text and the rules link text. Tapping the link starts
 * CommonWebActivity with the rules page in the REQUEST_URL extra. Tapping confirm removes the
 * dialog fragment from the manager.
 */
package com.elvedor.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.elvedor.android.activity.CommonWebActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.ErrorObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Risk-control notice: the limit dialog as HeartbeatService shows it: reason, rules link, confirm closes it. */
@RunWith(RobolectricTestRunner.class)
public class PPRiskControlLimitDialogTest {

    @Test
    public void showsTheReasonAndLinksTheRules() {
        AppCompatActivity top = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The reason is wrapped in b tags, and the assertion below expects the text without them.
        ErrorObject error = new ErrorObject("RISK", "<b>频繁添加好友</b>", null, null, null, null, null, null, null,
                null, true, 0L);
        PPRiskControlLimitDialog.newInstance(error).show(top.getSupportFragmentManager(), "riskControlDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by the tag it was shown under. The end of the test checks that
        // this same tag is gone.
        PPRiskControlLimitDialog dialog = (PPRiskControlLimitDialog) top.getSupportFragmentManager().findFragmentByTag("riskControlDialog");
        android.view.View view = dialog.requireView();

        assertEquals("功能被限制", ((TextView) view.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("频繁添加好友", ((TextView) view.findViewById(R.id.text_ban_content)).getText().toString());
        assertEquals("《本平台违规处罚制度》", ((TextView) view.findViewById(R.id.text_ban_rule)).getText().toString());
        view.findViewById(R.id.text_ban_rule).performClick();
        Intent rules = shadowOf(top).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://www.notice-site.example/mobile/notice/10267", rules.getStringExtra("REQUEST_URL"));

        view.findViewById(R.id.tev_confirm).performClick();
        // A dialog fragment's dismissal goes through a fragment transaction. The looper must run
        // before the tag lookup returns null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(top.getSupportFragmentManager().findFragmentByTag("riskControlDialog"));
    }
}
