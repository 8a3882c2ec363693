package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Verification centre (PPAuthActivity): shows the signed-in user's states and opens the real-person step. */
@RunWith(RobolectricTestRunner.class)
public class PPAuthActivityTest {

    @Test
    public void showsTheUsersStatesAndOpensTheRealPersonGuide() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        backend.store().setProfileValue(me, "identity_auth", true);
        backend.store().setProfileValue(me, "real_people_auth", false);
        // as PPNewMineFragment starts it
        ActivityController<PPAuthActivity> controller = Robolectric.buildActivity(PPAuthActivity.class,
                new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), PPAuthActivity.class)).setup();
        PPAuthActivity screen = controller.get();
        TextView nameState = screen.findViewById(R.id.tev_name_state);
        TextView peopleState = screen.findViewById(R.id.tev_people_state);
        BackendSession.waitFor(() -> "已认证".contentEquals(nameState.getText()));

        assertEquals("已认证", nameState.getText().toString());
        assertEquals("未认证", peopleState.getText().toString());
        // not yet a real person: the entry opens the guide panel of the camera step
        screen.findViewById(R.id.ll_real_people).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_guide).getVisibility());
        assertEquals("真人认证", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.auth_root).getVisibility());
        controller.pause().stop().destroy();
    }
}
