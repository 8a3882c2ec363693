/*
 * Each test signs a user in from a clean IM state: it starts the backend session, resets the
 * RongIMClient singleton, runs the application's initRongIm, and logs in. The connection is then
 * followed through RongIMClient's current user id. The retry test makes the connection fail on
 * purpose and moves the main looper's clock forward to let the helper fetch a new token.
 */
package com.welnotix.android.framework.support.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** IM job (connect/token): a signed-in user gets an IM token and is connected as itself; a refused token is fetched again. */
@RunWith(RobolectricTestRunner.class)
public class RongImHelperTest {

    private long signIn() throws Exception {
        BackendStub backend = BackendSession.start();
        // The client is a singleton shared by every test in the JVM, so it is reset here before
        // the IM setup runs again.
        RongIMClient.getInstance().reset();
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        return BackendSession.login(backend, "13800000002");
    }

    @Test
    public void loginConnectsTheUserToIm() throws Exception {
        long me = signIn();
        // Waiting on the user id, not just on isConnected, makes sure the connection belongs to
        // the user who just logged in.
        BackendSession.waitFor(() -> String.valueOf(me).equals(RongIMClient.getInstance().getCurrentUserId()));
        assertTrue(RongImHelper.getInstance().isConnected());
        assertEquals(String.valueOf(me), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void incorrectTokenRequestsANewOneAfterFiveSeconds() throws Exception {
        long me = signIn();
        BackendSession.waitFor(() -> String.valueOf(me).equals(RongIMClient.getInstance().getCurrentUserId()));

        // An empty token is refused, which is the case that should lead to a new token being
        // requested.
        RongImHelper.getInstance().connect("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RongImHelper.getInstance().isConnected());

        // Advancing the clock by five seconds runs the delayed retry; waitFor then covers the
        // token fetch and reconnect that follow it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        BackendSession.waitFor(() -> RongImHelper.getInstance().isConnected());
        assertTrue(RongImHelper.getInstance().isConnected());
        assertEquals(String.valueOf(me), RongIMClient.getInstance().getCurrentUserId());
    }
}
