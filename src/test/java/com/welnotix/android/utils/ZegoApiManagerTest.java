package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;

import com.welnotix.android.host.BackendSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shared Zego engine: asking whether it is ready leaves a signed-in user in the room they are in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZegoApiManagerTest {

    @Test
    public void checkingTheEngineKeepsASignedInUserInTheirRoom() throws Exception {
        BackendSession.login(BackendSession.start(), "13800000097");
        ZegoApiManager zego = ZegoApiManager.getInstance();
        zego.ensureInitialized();
        zego.getLiveRoom().loginRoom("970001", 1, (code, streams) -> { });

        zego.isInitialized();

        assertEquals("970001", zego.getLiveRoom().getRoomID());
    }
}
