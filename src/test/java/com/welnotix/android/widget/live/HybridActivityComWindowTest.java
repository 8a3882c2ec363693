/*
 * Shows a HybridActivityComWindow at the bottom of a Robolectric activity, checks its WebView
 * loaded the given URL, and then sends the close notice through DataChangeNotification. The
 * asserts follow the notice with no looper idling, so the dismissal happens within the notify
 * call. The last check confirms the window stopped observing, so a later notice does not reach a
 * dismissed window.
 */
package com.welnotix.android.widget.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.webkit.WebView;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hybrid popup over a screen: it loads its page, closes on the app's
 * ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS notice, and once dismissed no longer listens for it.
 * (No first-commit screen creates it: its host is not in the source.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridActivityComWindowTest {

    @Test
    public void loadsItsPageAndTheCloseNoticeDismissesIt() {
        // The BaseApplication is built over the Robolectric application before the window is
        // created.
        new BaseApplication(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HybridActivityComWindow window = new HybridActivityComWindow(host, "https://localhost/act/hybrid.html");
        window.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(window.isShowing());
        WebView page = (WebView) ((DX5WebView) window.getContentView()).getView();
        // getLastLoadedUrl reads the URL the Robolectric shadow recorded from the window's load
        // call.
        assertEquals("https://localhost/act/hybrid.html", shadowOf(page).getLastLoadedUrl());

        // notifyChanged carries no value; the key alone makes the window close.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS);
        assertFalse(window.isShowing());
        // Dismissal also removed the window from the observer list.
        assertFalse(DataChangeNotification.getInstance().isObserver(window));
    }
}
