/*
 * Seeds the backend so that the intimate friends list holds one friend, then scrolls to the end of
 * the list and checks which footer texts are on screen. The asserts read a null from
 * ScreenText.find as that text not being shown anywhere under the decor view, so the retry and
 * loading texts must be absent while the end label is present.
 */
package com.elvedor.android.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.valmenix.yuanquan.R;
import com.elvedor.android.activity.IntimateFriendsActivity;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list's load-more footer (PPRoomListMoreView) shows one state at a time: after the last page only its end label. */
@RunWith(RobolectricTestRunner.class)
public class PPRoomListMoreViewTest {

    @Test
    public void afterTheLastPageTheFooterShowsOnlyItsEndLabel() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000003");
        // Follows are cleared first so the list holds only the friend seeded next, whatever
        // earlier runs stored for this login.
        backend.store().clearFollows(me);
        // The follow is seeded in both directions for user 10001.
        backend.store().follow(me, 10001L);
        backend.store().follow(10001L, me);
        IntimateFriendsActivity screen = Robolectric.buildActivity(IntimateFriendsActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();

        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // Waits until the adapter holds more than one item, that is, until the backend answer has
        // been bound.
        BackendSession.waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Runs the binding queued by the scroll, so the footer's end state is on screen before the
        // texts are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ScreenText.find(root, "小鹿"));
        assertNotNull(ScreenText.find(root, "—— 已经到底了 ——"));
        assertNull(ScreenText.find(root, "重试"));
        assertNull(ScreenText.find(root, "正在加载"));
    }
}
