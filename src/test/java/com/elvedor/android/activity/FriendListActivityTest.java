package com.elvedor.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friends (job 4): FriendListActivity, as the H5 bridge opens it, lists on its first tab the users who follow back. */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    @Test
    public void firstTabListsTheIntimateFriends() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        backend.store().clearFollows(me);
        backend.store().follow(me, 10003L);
        backend.store().follow(10003L, me);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FriendListActivity.Companion.startWithScreen(caller, 100, 0);
        FriendListActivity screen = Robolectric.buildActivity(FriendListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        assertNotNull(ScreenText.find(root, "星星"));
    }
}
