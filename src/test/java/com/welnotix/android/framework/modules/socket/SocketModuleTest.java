package com.welnotix.android.framework.modules.socket;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room socket: the connect command opens a socket.io connection to the saved socket host, for the room asked. */
@RunWith(RobolectricTestRunner.class)
public class SocketModuleTest {

    @Test
    public void connectingReachesTheSavedSocketHost() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000732");
        ShowConfig.setSocketHost(backend.baseUrl());
        SocketModule.currentHost = ""; // no host left picked by an earlier test's failed attempt (the JVM is shared)
        int before = backend.store().requests().size();

        CommandCenter.getInstance().send(new Command(CommandID.CONNECT_SOCKET, 88002L, false));
        waitFor(() -> backend.store().requestsSince(before).toString().contains("/socket.io/"));

        assertTrue(backend.store().requestsSince(before).toString().contains("GET /socket.io/"));
        CommandCenter.getInstance().send(new Command(CommandID.DISCONNECT_SOCKET));
    }
}
