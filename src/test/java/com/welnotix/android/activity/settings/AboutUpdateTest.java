/*
 * Drives AboutActivity's update check under Robolectric against a backend from BackendSession and
 * follows each outcome through Robolectric shadows: the latest toast, the latest dialog, and the
 * service or activity intents the application recorded. checkUpdate builds and sets up the screen,
 * clicks the update row and waits for either outcome, then each test asserts which one appeared.
 * The two service tests skip the dialog and build ApkUpdateSerVice directly with a hand-made
 * Intent, so the download and the missing-address path are checked on their own.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.widget.dialog.PPUpdateDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * About and app update: the update row asks the backend stand-in; no newer release gives
 * the up-to-date toast, a newer one opens PPUpdateDialog, whose update button starts the app's
 * registered ApkUpdateSerVice with the download address, which downloads the APK and hands it to the
 * installer; the service refuses a start without one.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AboutUpdateTest {
    /**
     * A fresh backend per test from setUp; a test puts versions or files into its store before the
     * screen or service asks for them.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendSession.start();
    }

    private AboutActivity checkUpdate() throws InterruptedException {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rlCheckUpdate).performClick();
        // The condition is true for either result (a toast when nothing newer is published, a
        // PPUpdateDialog when something is), so one helper serves both tests and leaves the choice
        // to the caller's assertions.
        BackendSession.waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof PPUpdateDialog);
        return about;
    }

    @Test
    public void noNewerReleaseSaysUpToDate() throws Exception {
        checkUpdate();
        assertEquals("当前已经是最新版本", com.welnotix.android.host.BackendSession.toastText());
    }

    @Test
    public void aNewerReleaseOpensTheDialogAndItsButtonStartsTheDownloadService() throws Exception {
        // The release must be in the store before checkUpdate clicks the row, because the helper
        // returns as soon as the first toast or dialog appears.
        backend.store().publishAppVersion(backend.baseUrl() + "/files/app.apk", "修复了一些问题", false);
        AboutActivity about = checkUpdate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

        dialog.findViewById(R.id.tvUpdate).performClick();
        // getNextStartedService returns the Intent that the shadow application recorded for the
        // start; the test does not run the service.
        Intent started = shadowOf(about.getApplication()).getNextStartedService();
        assertEquals(PPUpdateDialog.ApkUpdateSerVice.class.getName(), started.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "/files/app.apk", started.getStringExtra("updateInfo"));
        // resolveService looks the Intent up in the manifest Robolectric loaded, so a null here
        // means the service is not declared, even though the start above was recorded.
        assertNotNull("the service must be declared to be started", about.getPackageManager().resolveService(started, 0));
    }

    @Test
    public void theDownloadedApkOpensTheInstallerThroughTheAppsFileProvider() throws Exception {
        byte[] apk = "apk".getBytes();
        backend.store().putH5File("app.apk", apk);
        // The address uses the h5 path that the file was put under just above, so the service
        // downloads exactly those bytes.
        Intent start = new Intent().putExtra("updateInfo", backend.baseUrl() + "/2339/h5/app.apk");
        // create runs onCreate first; startCommand(0, 1) then delivers the Intent with flags 0 and
        // start id 1, as for a first start.
        Robolectric.buildService(PPUpdateDialog.ApkUpdateSerVice.class, start).create().startCommand(0, 1);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The installer start is awaited rather than read at once, because the download completes
        // after startCommand returns.
        BackendSession.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        // the app's FileProvider answers for the downloaded file (the installer may read it)
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI goes through the provider that issued it; a SIZE equal to the
        // stored byte count shows that the URI maps to the downloaded file.
        try (android.database.Cursor file = app.getContentResolver().query(installer.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(apk.length, file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theDownloadServiceRefusesAStartWithoutAnAddress() {
        // This Intent has no updateInfo extra, which takes the service down its refusal path.
        Robolectric.buildService(PPUpdateDialog.ApkUpdateSerVice.class, new Intent()).create().startCommand(0, 1);
        assertEquals("更新信息异常！", com.welnotix.android.host.BackendSession.toastText());
    }
}
