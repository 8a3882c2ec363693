/*
 * Fakes a DownloadManager download in a given status and saves its id and file name in
 * Preferences. It then delivers ACTION_DOWNLOAD_COMPLETE to the manifest-declared receiver by
 * creating that receiver directly. The tests check the started activity, the latest toast text
 * from BackendSession and the saved id. A broadcast for a different id must start nothing.
 */
package com.welnotix.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.util.List;
import android.net.Uri;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.storage.environment.PreferencesID;
import com.welnotix.android.host.BackendSession;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The system's download-complete broadcast reaches the manifest's receiver: the saved download,
 * when done, opens the installer for its APK; when it failed, a toast says so and the saved id is
 * forgotten; another download's broadcast is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteReceiverTest {
    private Context app;
    private DownloadManager downloads;

    @Before
    public void setUp() {
        // Sets up the app context, MMKV, cache and toast context before any broadcast.
        BackendSession.init();
        com.welnotix.android.framework.utils.DisplayUtils.init(ApplicationProvider.getApplicationContext()); // as the main process does
        app = ApplicationProvider.getApplicationContext();
        downloads = app.getSystemService(DownloadManager.class);
    }

    /**
     * The destination is the cache dir's app.apk, matching the saved file name, so a success can
     * point the installer at that file.
     */
    private long download(int status) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://cdn.example/app.apk"))
                .setDestinationUri(Uri.fromFile(new File(app.getCacheDir(), "app.apk")));
        long id = downloads.enqueue(request);
        // The shadow reports this status for the download when it is queried.
        shadowOf(request).setStatus(status);
        // commit writes synchronously, so the values are stored before broadcastDone runs.
        Preferences.edit().putLong(PreferencesID.DOWNLOAD_ID.name(), id)
                .putString(PreferencesID.DOWNLOAD_FILE_NAME.name(), "app.apk").commit();
        return id;
    }

    /**
     * The system's delivery: the receivers the manifest declares for the action get it (sendBroadcast
     * needs Guava's failureaccess, not on the test class path).
     */
    private void broadcastDone(long id) throws Exception {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(done, 0);
        // Exactly one receiver must be declared for this action; a second registration would fail
        // here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, done);
        // Runs work the receiver posted to the main looper, such as a toast, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFinishedDownloadOpensTheInstaller() throws Exception {
        long id = download(DownloadManager.STATUS_SUCCESSFUL);
        // id + 1 was never saved, so this broadcast must start no activity.
        broadcastDone(id + 1);
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());

        broadcastDone(id);

        Intent install = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(app.getCacheDir(), "app.apk")), install.getData());
        assertEquals("下载完成", BackendSession.toastText());
    }

    @Test
    public void aFailedDownloadSaysSoAndForgetsTheSavedId() throws Exception {
        long id = download(DownloadManager.STATUS_FAILED);

        broadcastDone(id);

        assertEquals("下载安装包失败，请重试！", BackendSession.toastText());
        // Reading with a -1 default checks that the saved id no longer holds the enqueued value.
        assertEquals(-1L, Preferences.getLong(PreferencesID.DOWNLOAD_ID.name(), -1L));
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }
}
