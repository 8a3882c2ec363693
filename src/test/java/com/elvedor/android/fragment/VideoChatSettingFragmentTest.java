/*
 * This test opens ChatSettingActivity on VideoChatSettingFragment through an extra that carries
 * the fragment's simple class name. It waits until the stored price of 60 is shown, lets the
 * backend settle, picks the second price from the dialog, and then checks both the label and the
 * stored profile.
 */
package com.elvedor.android.fragment;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.elvedor.android.activity.ChatSettingActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Video call price: ChatSettingActivity opened on VideoChatSettingFragment shows the price and stores a new one picked (its row tapped at its place). */
@RunWith(RobolectricTestRunner.class)
public class VideoChatSettingFragmentTest {

    @Test
    public void aPickedVideoPriceIsStored() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ChatSettingActivity.class);
        intent.putExtra("EXTRA_DEFAULT_FRAGMENT", VideoChatSettingFragment.class.getSimpleName());
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
        TextView price = screen.findViewById(R.id.text_video_price);

        // The price loads asynchronously, so the test waits before asserting the first value.
        BackendSession.waitFor(() -> "60柠檬/分钟".contentEquals(price.getText()));
        assertEquals("60柠檬/分钟", price.getText().toString());
        // the screen loads the price on creation and again on resume: a late answer would post 60 after the pick
        BackendSession.settle(backend);
        ScreenText.tap(screen.findViewById(R.id.rl_video_price));
        // The price row's tap opens a dialog; the latest shown dialog is taken as the one holding
        // the ListView of choices.
        ListView choices = ScreenText.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The item view is passed as null, with position 1 and id 1, which means the second entry
        // in the list.
        choices.performItemClick(null, 1, 1); // 200柠檬/分钟

        BackendSession.waitFor(() -> "200柠檬/分钟".contentEquals(price.getText()));
        assertEquals("200柠檬/分钟", price.getText().toString());
        // String.valueOf also turns a missing value into text, which then fails the contains
        // check.
        assertTrue(String.valueOf(backend.store().profileValue(me, "prices")).contains("pick_price=200"));
    }
}
