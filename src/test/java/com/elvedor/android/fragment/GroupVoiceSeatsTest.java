/*
 * Runs two voice-room tests against the stub backend. The first signs in the family's patriarch,
 * opens room 30001 on the backend and joins it through GroupVoiceChatManager, then waits until
 * VoiceChatRoom reports joined. It shows the manager dialog on its seat tab, lays it out, reads
 * the second seat row and taps its lock action. It then waits until the backend store marks that
 * seat FORBIDDEN. The second test joins room 642 and checks that an activity created while
 * GroupVoiceFloatLifecycle is registered shows the floating view.
 */
package com.elvedor.android.fragment;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvedor.android.dialog.GroupChatManagerDialog;
import com.elvedor.android.manager.GroupVoiceChatManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Family voice room seats: after joining, the manager's seat tab lists the room's nine seats from
 * the backend, open ones waiting for a user; locking one posts it to the backend. While the room is
 * open, every screen the user goes to shows the room's floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupVoiceSeatsTest {

    @Test
    public void seatTabListsTheRoomsSeatsAndLocksOne() throws Exception {
        BackendStub backend = BackendSession.start();
        // 阿哲, 星光家族's patriarch, in its room (he opened it and took the host seat)
        long patriarch = BackendSession.login(backend, "13800000002");
        // The room is opened on the backend, as the patriarch, before the client joins it.
        BackendSession.requestAs(backend, patriarch, "/family-room/open?id=30001&audio_status=AUDIO");
        GroupVoiceChatManager.Companion.getInstance().joinRoom(1, "30001", false);
        // waitFor blocks until the join reports done, so the dialog below works on a joined room.
        waitFor(() -> VoiceChatRoom.Companion.getInstance().isJoined());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupChatManagerDialog dialog = GroupChatManagerDialog.newInstance(GroupChatManagerDialog.TAB_SEAT_MANAGER);
        dialog.show(host.getSupportFragmentManager(), "manager");
        // Idling runs the dialog fragment's pending transaction, so getDialog returns a dialog
        // with a window.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        // Measuring and laying out the window at 1080 by 1920 gives the seat list a size, and a
        // RecyclerView creates child rows only once it has one.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView seats = root.findViewById(R.id.recycler_seat);
        assertEquals(9, seats.getAdapter().getItemCount());
        // The list is laid out again at the same size so that getChildAt below finds bound rows.
        seats.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        seats.layout(0, 0, 1080, 1920);
        // Row 1 is used rather than row 0, which holds the host seat the patriarch took. An open
        // seat shows the waiting label and the lock action.
        View guest = seats.getChildAt(1);
        assertEquals("虚位以待", ((TextView) guest.findViewById(R.id.text_nick_name)).getText().toString());
        TextView lock = guest.findViewById(R.id.text_action_one);
        assertEquals("锁定麦位", lock.getText().toString());

        lock.performClick();
        // The backend's seat list uses the same index as the rows, so entry 1 is the seat that was
        // tapped.
        waitFor(() -> "FORBIDDEN".equals(backend.store().familySeats("30001").get(1).get("seat_status")));
        assertEquals("FORBIDDEN", backend.store().familySeats("30001").get(1).get("seat_status"));
        // The room is closed on the backend at the end so it is not left open after the test.
        BackendSession.requestAs(backend, patriarch, "/family-room/close?id=30001");
    }

    @Test
    public void anOpenRoomFloatsOverTheNextScreen() throws Exception {
        BackendSession.login(BackendSession.start(), "13900000642");
        GroupVoiceChatManager.Companion.getInstance().joinRoom(1, "642", false);
        waitFor(() -> VoiceChatRoom.Companion.getInstance().isJoined());

        // registered as the app's main process registers it (Robolectric's process is not named as the app)
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        com.elvedor.android.manager.GroupVoiceFloatLifecycle floats = new com.elvedor.android.manager.GroupVoiceFloatLifecycle();
        // The callbacks are registered only around buildActivity, so just that one activity passes
        // through the float lifecycle.
        app.registerActivityLifecycleCallbacks(floats);
        FragmentActivity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app.unregisterActivityLifecycleCallbacks(floats);
        assertEquals(View.VISIBLE, next.getWindow().getDecorView().findViewById(R.id.group_voice_float_view).getVisibility());
    }
}
