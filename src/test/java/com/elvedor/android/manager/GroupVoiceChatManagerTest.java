/*
 * Joins a family voice room through GroupVoiceChatManager against the backend session. Joining is
 * asynchronous, so the test waits until the VoiceChatRoom singleton reports joined, and only then
 * reads the room that the manager put in its home LiveData. Both the manager and the voice room
 * come from process-wide getInstance calls, so their state is shared with any other code in the
 * same test process.
 */
package com.elvedor.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.cloudapi.data.GroupChatHomeResult;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Family voice room: joining asks the backend to enter, loads the room with its seats and logs into the voice room. */
@RunWith(RobolectricTestRunner.class)
public class GroupVoiceChatManagerTest {

    @Test
    public void joiningAnOpenFamilyRoomLoadsItsSeatsAndEntersTheVoiceRoom() throws Exception {
        BackendSession.start();
        GroupVoiceChatManager manager = GroupVoiceChatManager.Companion.getInstance();

        manager.joinRoom(1, "777", false);
        // The home LiveData is read only after this wait, because joining finishes off the calling
        // thread.
        BackendSession.waitFor(() -> VoiceChatRoom.Companion.getInstance().isJoined());

        GroupChatHomeResult.GroupChatHome home = manager.getHomeLiveData().getValue();
        assertEquals("777", home.getId());
        assertEquals("OPENING", home.getStatus());
        assertEquals(9, home.getSeat_list().size());
        assertEquals("777", manager.getCurrentGroupId());
        assertTrue(VoiceChatRoom.Companion.getInstance().isJoined());
    }
}
