package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.WebView;
import android.widget.GridView;

import com.elvedor.android.wxapi.dialog.ShareSelectDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.widget.AgreementPopHelper;

import com.welnotix.android.framework.storage.cache.Cache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The plain WebView screen as the agreement links open it: it loads the page under its title;
 * a page link to an mmshow* app scheme sends a signed-out user to login, android://close ends it;
 * its share button opens the share sheet; a game APK the page links is downloaded and handed to
 * the installer through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrimevalWebViewActivityTest {
    private PrimevalWebViewActivity activity;
    private WebView page;

    @Before
    public void setUp() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        // signed out, also when an earlier test in this JVM logged in
        Cache.init(RuntimeEnvironment.getApplication());
        Cache.setAccessToken("");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementPopHelper.showUserAgreementPage(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        activity = Robolectric.buildActivity(PrimevalWebViewActivity.class, started).create().get();
        page = activity.findViewById(R.id.webView);
    }

    @Test
    public void loadsTheAgreementAndAnAppSchemeLinkSendsASignedOutUserToLogin() {
        assertEquals(AgreementPopHelper.Companion.getUserAgreementUrl(), shadowOf(page).getLastLoadedUrl());
        assertEquals("用户协议", activity.getActionBarController().getTitleView().getText().toString());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mmshow-pay://recharge"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShareButtonOpensTheShareSheetWithItsTargets() {
        ActivityManager.getInstance().onActivityResumed(activity);
        activity.getActionBarController().getShareView().performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareSelectDialog);
        assertTrue(sheet.isShowing());
        GridView targets = sheet.findViewById(R.id.id_share_select);
        assertTrue(targets.getAdapter().getCount() > 0);
        assertNotNull(ScreenText.find(sheet.getWindow().getDecorView(), "取消"));
    }

    @Test
    @Config(application = com.welnotix.android.Application.class)
    public void aGameApkThePageLinksIsDownloadedAndHandedToTheInstallerByAContentUri() throws Exception {
        // a phone's Download folder lies in its external storage (Robolectric puts them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        BackendStub backend = BackendSession.start();
        byte[] apk = "apk".getBytes();
        backend.store().putH5File("game.apk", apk);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // as the app's main-process set-up registers it
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_COMPLETED, (OnDataChangeObserver) app);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, backend.baseUrl() + "/2339/h5/game.apk"));
        BackendSession.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        try (Cursor file = app.getContentResolver().query(installer.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void androidCloseEndsTheScreen() {
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "android://close"));
        assertTrue(activity.isFinishing());
    }
}
