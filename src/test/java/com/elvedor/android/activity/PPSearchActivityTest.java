/*
 * Checks nickname search on PPSearchActivity, reached the way the app opens it.
 * PPUIManager.openSearch records an intent on a throwaway caller, and that intent builds the real
 * screen. Typing a term changes the trailing control's label, and the search icon sends the query.
 * The backend's answer fills a BaseQuickAdapter, whose rows are laid out by hand so they can be
 * searched.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvedor.android.manager.PPUIManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search job: PPSearchActivity as PPUIManager opens it, searching the backend's users by nickname. */
@RunWith(RobolectricTestRunner.class)
public class PPSearchActivityTest {
    @Before
    public void setUp() {
        BackendSession.start();
    }

    @Test
    public void searchingANicknameListsTheMatchingUser() throws Exception {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPUIManager.INSTANCE.openSearch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPSearchActivity activity = Robolectric.buildActivity(PPSearchActivity.class, started).setup().get();
        // Runs the work posted during setup on the main looper before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.mEdtSearch)).setText("星");
        // With text in the field, the trailing control reads 清空, so it is checked before the
        // search starts.
        assertEquals("清空", ((TextView) activity.findViewById(R.id.mTVCancel)).getText().toString());
        activity.findViewById(R.id.mIVSearch).performClick();
        RecyclerView list = activity.findViewById(R.id.mRVSearch);
        // Results arrive asynchronously, so the adapter's data is polled rather than child views.
        // The list has no laid-out rows until the explicit measure and layout below.
        BackendSession.waitFor(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        // EXACTLY specs give the list a 1080 by 1920 size, so it binds rows that ScreenText can
        // search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // A one-character query must yield exactly one result; the next check finds its nickname
        // among the bound rows.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertNotNull(ScreenText.find(list, "星星"));
    }
}
