/*
 * Sends a room chat line through the app's own socket and listens on a second socket.io client
 * that joins the same room as id 10002. The listener connects with room_id and the stub's token
 * for 10002 in its query, while the app joins through the CONNECT_SOCKET command. waitFor then
 * polls the stub until both are in room 88951. Private chat is turned off and the chat target is
 * null before sending, so the line is addressed to the whole room.
 */
package com.welnotix.android.utils;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room chat: a line sent to everyone in the room (no one picked) reaches the others in the room. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendUtilsTest {

    @Test
    public void aLineToEveryoneReachesTheOthersInTheRoom() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000951");
        ShowConfig.reset();
        List<String> heard = new CopyOnWriteArrayList<>();
        long listener = 10002L;
        Socket other = IO.socket(backend.sockets().url() + "?room_id=88951&access_token=" + backend.store().tokenFor(listener));
        // Keeps the first argument of each "message" event as a string; the list is copy-on-write
        // because the socket thread adds to it while the test thread reads it.
        other.on("message", args -> heard.add(String.valueOf(args[0])));
        other.connect();
        CommandCenter.getInstance().send(new Command(CommandID.CONNECT_SOCKET, 88951L, false));
        // both in the room before the line goes out: a line reaches only those in the room when it is sent
        waitFor(() -> backend.sockets().roomsOf(me).contains("88951") && backend.sockets().roomsOf(listener).contains("88951"));
        LiveCommonData.setPrivateChat(false);
        LiveCommonData.setChatTarget(null);

        MessageSendUtils.sendChatMessage(ApplicationProvider.getApplicationContext(), "hello everyone", null);
        // Delivery is asynchronous, so the test polls until some heard message contains the line.
        waitFor(() -> heard.stream().anyMatch(m -> m.contains("hello everyone")));

        assertTrue(heard.stream().anyMatch(m -> m.contains("hello everyone")));
        // The listener is closed and the app's socket disconnected so that neither stays in the
        // room for later tests.
        other.close();
        CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
    }
}
