/*
 * Installs a PackageInfo with version name 9.3.0 for the app's own package in the shadow
 * PackageManager, so the check reads that as the installed version. An offer of 9.2.6, lower at
 * the second part, must then not count as an update.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check compares an offered version with the installed one. */
@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {

    @Test
    public void anOfferOlderThanTheInstalledVersionIsNoUpdate() {
        Context app = ApplicationProvider.getApplicationContext();
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionName = "9.3.0";
        shadowOf(app.getPackageManager()).installPackage(info);

        assertFalse(VersionUtils.isUpdateRequired(app, "9.2.6"));
    }
}
