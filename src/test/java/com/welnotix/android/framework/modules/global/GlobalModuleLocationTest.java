package com.welnotix.android.framework.modules.global;

import static org.junit.Assert.assertEquals;

import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.host.BackendSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The GLOBAL module's LOCATION command as PermissionUtils sends it once location is granted: the last
 * stored position is published in the module's fields at once, before the location service answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalModuleLocationTest {

    @Test
    public void theLastStoredPositionIsPublishedAtOnce() throws Exception {
        BackendSession.init();
        SecretFileUtil.getInstance().putString2("last_city", "杭州市");
        SecretFileUtil.getInstance().putString2("last_longitude", "120.15");
        SecretFileUtil.getInstance().putString2("last_latitude", "30.28");
        GlobalModule.LOCATION_CITY = null;

        CommandCenter.getInstance().send(new Command(CommandID.LOCATION, new Object[]{new Class[0]}));
        BackendSession.waitFor(() -> "杭州市".equals(GlobalModule.LOCATION_CITY));

        assertEquals("杭州市", GlobalModule.LOCATION_CITY);
        assertEquals(120.15, GlobalModule.LOCATION_LON, 1e-9);
        assertEquals(30.28, GlobalModule.LOCATION_LAT, 1e-9);
    }
}
