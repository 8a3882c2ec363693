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

/** "Who viewed me": VisitorListActivity lists the users the backend saw look at the profile. */
@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {

    @Test
    public void listsTheProfileVisitors() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        backend.store().visit(10002L, me);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VisitorListActivity.Companion.start(caller, 100);
        Intent started = shadowOf(caller).getNextStartedActivity();
        VisitorListActivity screen = Robolectric.buildActivity(VisitorListActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        assertEquals("谁看过我", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        // a user without nobility sees the visit, not the visitor's name
        BackendSession.waitFor(() -> ScreenText.find(root, "Ta偷偷来过") != null);
        assertNotNull(ScreenText.find(root, "Ta偷偷来过"));
    }
}
