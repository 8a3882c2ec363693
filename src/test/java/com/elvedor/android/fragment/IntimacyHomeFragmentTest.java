/*
 * Drives IntimacyHomeFragment inside a bare AppCompatActivity against a freshly started test
 * backend whose follow graph and coins each test seeds first. Each test logs in its own phone
 * number, clears that user's follows and makes user 10001 a mutual follow. It then waits on the
 * screen text until the backend's reply has been rendered, and only then asserts.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import io.rong.imkit.utils.RouteUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home's intimacy tab: IntimacyHomeFragment lists the users who follow back, with their intimacy (10 for
 * following, and the gifts between them); its chat button opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class IntimacyHomeFragmentTest {

    @Test
    public void listsTheIntimatesAndOpensTheirChat() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900062041");
        // Clearing first keeps follows left by earlier logins of this account out of the list, so
        // only the mutual pair seeded below can show.
        backend.store().clearFollows(me);
        backend.store().follow(me, 10001L);
        backend.store().follow(10001L, me);
        // User 10001 needs coins to pay for the gift request sent in its name on the next line.
        backend.store().setCoins(10001L, 100);
        // 小鹿's own app sends two 玫瑰 (10 lemons each)
        assertEquals(200, BackendSession.requestAs(backend, 10001L, "/present/gift/send?gift_id=101&number=2&to_id=" + me));
        ((com.welnotix.android.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).initRongIm();
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, IntimacyHomeFragment.Companion.create()).commitNow();
        View root = home.getWindow().getDecorView();

        // The list loads asynchronously, so the test polls until the nickname appears instead of
        // asserting straight after commitNow.
        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        TextView friend = ScreenText.find(root, "小鹿");
        assertNotNull(friend);
        // The expected 30 is 10 for the mutual follow plus two roses of 10 each from the gift
        // request above: 10 + 2 × 10 = 30.
        assertTrue(ScreenText.showsExactly(ScreenText.row(friend), "亲密度30"));
        ScreenText.row(friend).findViewById(R.id.image_chat_strike).performClick();
        // Robolectric records the started intent instead of launching the chat, and its target id
        // must be the peer's user id as a string.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("10001", chat.getStringExtra(RouteUtils.TARGET_ID));
    }

    /** A pull-to-refresh that finds no intimates any more clears the rows shown before and shows the empty view. */
    @Test
    public void aRefreshWithNoIntimatesLeftClearsTheList() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900062042");
        backend.store().clearFollows(me);
        backend.store().follow(me, 10001L);
        backend.store().follow(10001L, me);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntimacyHomeFragment fragment = IntimacyHomeFragment.Companion.create();
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        View root = home.getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        assertNotNull(ScreenText.find(root, "小鹿"));

        // This changes only the backend; the row on screen stays until the refresh below reloads
        // the list.
        backend.store().clearFollows(me);
        // Calls the refresh handler directly with the refresh layout instead of simulating a pull
        // gesture.
        fragment.onRefresh(root.findViewById(R.id.mSmartAnchor));
        // "去寻缘" is the empty view's text, so its appearance shows the empty reply has been
        // applied.
        BackendSession.waitFor(() -> ScreenText.find(root, "去寻缘") != null);
        assertNotNull(ScreenText.find(root, "去寻缘"));
        // The earlier row must be gone as well, not left beside the empty view.
        assertNull(ScreenText.find(root, "小鹿"));
    }
}
