/*
 * Drives the interest-editing screen end to end against a backend stub. A plain caller activity
 * asks PPUIManager to open the screen with a JSON map of saved tags, and the intent the caller
 * records is replayed into a real PPInterestActivity. One tag row is toggled and the 保存 control is
 * pressed. The test then checks the profile value held by the stub's store and the toast, and
 * expects the screen to be finishing.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.elvedor.android.manager.PPUIManager;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Interest tags: PPInterestActivity shows the saved tags; a tag added and saved (its 保存 control) is stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PPInterestActivityTest {

    @Test
    public void anAddedTagIsSavedToTheProfile() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Seeds one category, 运动, holding one tag; the later equality check expects 游泳 under that
        // same key, after 跑步.
        PPUIManager.INSTANCE.openInterest(caller, "{\"运动\":[\"跑步\"]}");
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPInterestActivity screen = Robolectric.buildActivity(PPInterestActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        TextView swim = ScreenText.find(root, "游泳");
        assertNotNull(swim);
        // The click goes to the row that ScreenText.row returns for the label, not to the label's
        // TextView itself.
        ScreenText.row(swim).performClick();
        ScreenText.find(root, "保存").performClick();

        // The save reply arrives asynchronously, so the toast is waited on. The assertions after
        // it check the same state again, so a wait that ends without it still fails the test.
        BackendSession.waitFor(() -> "兴趣爱好修改成功".equals(BackendSession.toastText()));
        assertEquals("{运动=[跑步, 游泳]}", String.valueOf(backend.store().profileValue(me, "interest")));
        assertEquals("兴趣爱好修改成功", BackendSession.toastText());
        assertTrue(screen.isFinishing());
    }
}
