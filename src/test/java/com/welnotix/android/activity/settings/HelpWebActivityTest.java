/*
 * Builds HelpWebActivity from an Intent carrying the URL, title and action-bar flag, then inspects
 * the android WebView inside its DX5WebView through Robolectric's WebView shadow. The first load
 * is read with getLastLoadedUrl. Navigation is imitated by calling the registered WebViewClient's
 * shouldOverrideUrlLoading directly, the same call the WebView makes for a link.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The help page screen loads the URL it is given under its title; the caller can hide the action
 * bar, and the page closes the screen with android://close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpWebActivityTest {

    @Before
    public void setUp() {
        // A BaseApplication is constructed around the Robolectric application before any activity
        // is built; the test does not keep the object.
        new BaseApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * showActionBar goes into INTENT_ACTIONBAR_SHOW; the two tests pass true and false and compare
     * the switcher's visibility.
     */
    private HelpWebActivity launch(boolean showActionBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpWebActivity.class)
                .putExtra(HelpWebActivity.INTENT_URL, "http://localhost/help/index.html")
                .putExtra(HelpWebActivity.INTENT_TITLE, "帮助中心")
                .putExtra(HelpWebActivity.INTENT_ACTIONBAR_SHOW, showActionBar);
        // created only: resuming reaches the analytics SDK, whose obfuscated classes the JVM
        // verifier refuses under Robolectric
        return Robolectric.buildActivity(HelpWebActivity.class, intent).create().get();
    }

    private WebView page(HelpWebActivity activity) {
        // getView's result is cast to android.webkit.WebView so that shadowOf can reach the
        // recorded loads and the client the screen installed.
        return (WebView) ((DX5WebView) activity.findViewById(R.id.id_help_center_webview)).getView();
    }

    @Test
    public void loadsTheGivenPageUnderItsTitleAndThePageClosesTheScreen() {
        HelpWebActivity activity = launch(true);
        assertEquals(View.VISIBLE, activity.getActionBarController().getViewSwitcher().getVisibility());
        assertEquals("帮助中心", activity.getActionBarController().getTitleView().getText().toString());
        WebView page = page(activity);
        assertEquals("http://localhost/help/index.html", shadowOf(page).getLastLoadedUrl());

        // An ordinary http link must leave the screen open, so the close check below cannot pass
        // merely because any navigation finishes the activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/help/faq.html");
        assertFalse(activity.isFinishing());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "android://close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callerCanHideTheActionBar() {
        HelpWebActivity activity = launch(false);
        // GONE rather than INVISIBLE, so the hidden bar also takes no layout space.
        assertEquals(View.GONE, activity.getActionBarController().getViewSwitcher().getVisibility());
    }
}
