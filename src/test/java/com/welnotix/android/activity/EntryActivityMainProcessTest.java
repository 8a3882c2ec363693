package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.HostApplication;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The launcher screen in the app's main process as the device starts it (no set-up by the test
 * beyond the backend setting): agreeing goes on to the login screen on the cache the start made;
 * the app's deep link opens the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class EntryActivityMainProcessTest {
    /** Consent starts the crash reporter, whose handler (for the whole JVM) ends the JVM on a later test's uncaught exception. */
    @AfterClass
    public static void removeCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Rule
    public final OpenedScreens opened = new OpenedScreens();
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the setting made after the app's start, as the start host makes it
        Cache.setProperties(backend.appProperties());
        Cache.setAccessToken("");
    }

    @Test
    public void agreeingReachesTheLoginScreenThroughTheSettingMadeAfterTheStart() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // kept by the cache this start set up (in this start's own cache dir)
        assertTrue(Arrays.stream(app.getCacheDir().list()).anyMatch(f -> f.endsWith(".obj")));
        Preferences.edit().remove("USER_AGREE_AGREEMENT").commit();
        int n = backend.store().requests().size();
        EntryActivity entry = opened.started(Robolectric.buildActivity(EntryActivity.class, new Intent()).setup());

        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveButNew).performClick();
        BackendSession.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);

        assertEquals(EntryLoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.store().requestsSince(n).contains("GET /states/meme/android"));
    }

    @Test
    public void theAppsDeepLinkOpensTheLauncherScreen() throws Exception {
        Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yqreyun://link.app.example/open"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(link, 0);
        assertEquals(EntryActivity.class.getName(), target.activityInfo.name);

        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        EntryActivity entry = opened.started(Robolectric.buildActivity(EntryActivity.class, link).setup());
        BackendSession.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(EntryLoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
