/*
 * Checks under Robolectric, on a plain android.app.Application, that the app's package name and
 * its app_name string resource are loaded.
 */
package com.welnotix.android.host;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// until com.welnotix.android.Application is in the build
@Config(application = android.app.Application.class)
public class BuildSmokeTest {
    @Test
    public void resourcesOfTheAppAreLoaded() {
        Context context = ApplicationProvider.getApplicationContext();
        // The package name and the app_name text both come from the app's manifest and merged
        // resources.
        assertEquals("com.valmenix.yuanquan", context.getPackageName());
        assertEquals("YQ", context.getString(com.valmenix.yuanquan.R.string.app_name));
    }
}
