/*
 * Opens EntryActivity with the user-agreement flag cleared and inspects the latest dialog. It
 * checks for exactly one shown 同意 text and one shown 拒绝 text, for a title and message that are
 * both shown, and for the title sitting above the message. shown counts matching visible TextViews
 * over the whole tree, and top gives a view's y in its window.
 */
package com.welnotix.android.framework.widget.baseUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first launch's privacy dialog (UiAlertDialog on its new layout) shows its title over the message and one button pair. */
@RunWith(RobolectricTestRunner.class)
public class UiAlertDialogTest {
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    @Test
    public void thePrivacyDialogShowsOneButtonPair() {
        BackendStub backend = BackendStub.start();
        Cache.init(ApplicationProvider.getApplicationContext());
        Cache.setProperties(backend.appProperties());
        // Cleared so the launch counts as a first one and the dialog appears.
        Preferences.edit().remove("USER_AGREE_AGREEMENT").commit();
        // Registered with the rule so the activity is destroyed after the test.
        opened.started(Robolectric.buildActivity(EntryActivity.class, new Intent()).setup());

        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(1, shown(root, "同意"));
        assertEquals(1, shown(root, "拒绝"));
        View title = dialog.findViewById(R.id.tvTitle);
        View message = dialog.findViewById(R.id.tvMessage);
        assertTrue(title.isShown() && message.isShown());
        assertTrue(top(title) < top(message));
        dialog.dismiss();
    }

    /** How many shown TextViews under root hold exactly this text. */
    private static int shown(View root, String text) {
        // contentEquals compares against the CharSequence as shown, and isShown also needs every
        // ancestor to be visible; for example, a 同意 button inside a hidden layout counts 0.
        int n = root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown() ? 1 : 0;
        // Counting rather than stopping at the first match means a second visible button pair
        // makes the total 2 and fails the assertion.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            n += shown(((ViewGroup) root).getChildAt(i), text);
        }
        return n;
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
