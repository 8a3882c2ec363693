/*
 * Registers the test object as a command listener, with CommandMapBuilder mapping
 * REQUEST_ROOM_TYPE_SUCCESS to onRoomType. It then sends REQUEST_ROOM_TYPE for a room seeded in
 * the backend store, waits for the first answer, and checks the request log and the recorded
 * values. It unregisters in finally so later tests do not reach this object.
 */
package com.welnotix.android.framework.modules.live;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room-type command: the room's status is asked of the backend and its type and live flag are published. */
@RunWith(RobolectricTestRunner.class)
public class LiveModuleRoomTypeTest {

    /** What the REQUEST_ROOM_TYPE_SUCCESS listeners get: room id, type, live. */
    public final List<Object[]> answers = new ArrayList<>();

    /**
     * Found through the name string given to register, so renaming it breaks the mapping.
     */
    public void onRoomType(Long roomId, RoomType type, Boolean live) {
        answers.add(new Object[]{roomId, type, live});
    }

    @Test
    public void roomTypeComesFromTheBackendsRoomStatus() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000731");
        // Room 88001 with type SHENHAO and live set to true.
        backend.store().putRoom(88001L, RoomType.SHENHAO.getValue(), true);
        Map<CommandID, Method> commands = new HashMap<>();
        CommandMapBuilder.ofWithMap(this, commands).register(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRoomType");
        CommandCenter.getInstance().register(this, commands);
        try {
            CommandCenter.getInstance().send(new Command(CommandID.REQUEST_ROOM_TYPE, 88001L));
            // Polls until the first answer has arrived.
            waitFor(() -> !answers.isEmpty());

            assertTrue(backend.store().requests().contains("GET /public/room_by_ids"));
            assertEquals(1, answers.size());
            // The long literal is boxed to a Long, so it equals the Long stored in the array.
            assertEquals(88001L, answers.get(0)[0]);
            assertEquals(RoomType.SHENHAO, answers.get(0)[1]);
            assertEquals(Boolean.TRUE, answers.get(0)[2]);
        } finally {
            // Unregisters even when an assertion fails.
            CommandCenter.getInstance().unregister(this);
        }
    }
}
