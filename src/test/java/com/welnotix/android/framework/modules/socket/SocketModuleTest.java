package com.welnotix.android.framework.modules.socket;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The sockets reach the socket host the app is configured with (the socket stand-in): the pick
 * socket opened at login (room 9001) and, with no host saved yet, the room socket the connect
 * command opens for the room asked; a room socket left stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketModuleTest {

    @Test
    public void thePickAndRoomSocketsReachTheConfiguredSocketHost() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000732");
        ShowConfig.reset(); // no host saved by an earlier test's connect (the JVM is shared)
        SocketModule.currentHost = "";
        waitFor(() -> backend.sockets().roomsOf(me).contains("9001"));
        assertTrue(backend.sockets().roomsOf(me).contains("9001"));

        CommandCenter.getInstance().send(new Command(CommandID.CONNECT_SOCKET, 88002L, false));
        waitFor(() -> backend.sockets().roomsOf(me).contains("88002"));

        assertTrue(backend.sockets().roomsOf(me).contains("88002"));
        CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
    }

    /** A status check made while the room socket connects, then leaving the room: it stays closed. */
    @Test
    public void aLeftRoomsSocketIsNotReopenedByAnEarlierStatusCheck() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000733");
        ShowConfig.reset();
        SocketModule.currentHost = "";
        CommandCenter.getInstance().send(new Command(CommandID.CONNECT_SOCKET, 88003L, false));
        CommandCenter.getInstance().send(new Command(CommandID.CHECK_WEB_SOCKET_STATUS));
        CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
        Thread.sleep(1000); // the closed socket leaves the stand-in
        waitFor(() -> !backend.sockets().roomsOf(me).contains("88003"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> backend.sockets().roomsOf(me).contains("88003"));

        assertFalse(backend.sockets().roomsOf(me).contains("88003"));
    }

    /** A chat line sent while the room socket is closed goes out once that room's socket connects again. */
    @Test
    public void aMessageSentWhileDisconnectedIsSentOnTheRoomsNextConnect() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000734");
        ShowConfig.reset();
        SocketModule.currentHost = "";
        List<Object> heard = new CopyOnWriteArrayList<>();
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        opts.transports = new String[]{"websocket"};
        Socket peer = IO.socket(backend.sockets().url() + "?room_id=88004", opts);
        peer.on("message", args -> heard.add(args[0]));
        peer.connect();
        CommandCenter.getInstance().send(new Command(CommandID.CONNECT_SOCKET, 88004L, false));
        waitFor(() -> peer.connected() && backend.sockets().roomsOf(me).contains("88004"));

        CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
        CommandCenter.getInstance().send(new Command(CommandID.SEND_MESSAGE, "{\"action\":\"hello\"}"));
        CommandCenter.getInstance().send(new Command(CommandID.CONNECT_SOCKET, 88004L, false));
        waitFor(() -> heard.toString().contains("hello"));
        CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
        peer.disconnect();

        assertTrue(heard.toString().contains("hello"));
    }
}
