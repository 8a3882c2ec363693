/*
 * Drives several room screens under Robolectric against the backend started in setUp, using
 * clicks. It asserts on stored preferences, dialogs, toasts, finishing state and the request log
 * the backend records. The rank tests count logged request paths before and after a
 * pull-to-refresh. Because the answers arrive asynchronously, they poll with waitFor until the
 * count grows and the spinner stops.
 */
package com.welnotix.android.activity.mobile.show;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment;
import com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment;
import com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room's own screens: room settings, the no-network retry, the guard privileges page, applying as a streamer, support ranks. */
@RunWith(RobolectricTestRunner.class)
public class LiveShowScreensTest {
    /**
     * Both fields are set fresh before each test, and the helpers pullEmptyRank and weekRequests
     * read the backend through them.
     */
    private Application app;
    private BackendStub backend;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // The backend is started before any activity is built, so every request a screen sends is
        // logged in the store the assertions read.
        backend = BackendSession.start();
    }

    @Test
    public void roomSettingsStoreTheGiftAnimationSwitchAndKeepHiddenModeForRichUsers() throws Exception {
        BackendSession.login(backend, "13900000661");
        MyRoomSettingActivity settings = Robolectric.buildActivity(MyRoomSettingActivity.class).setup().get();
        CheckedTextView giftAnim = settings.findViewById(R.id.checkGiftAnimView);
        // The switch's starting state is read rather than assumed, so the test holds whatever the
        // screen loads.
        boolean wasOn = giftAnim.isChecked();

        giftAnim.performClick();
        // The old value is passed as the default. For example, if wasOn is true the test expects
        // false, and a missing key would return true and fail.
        assertEquals(!wasOn, Preferences.getBoolean("gift_effect_on", wasOn));

        // a new user's wealth level is below 10: hidden mode stays off and the level tip shows
        CheckedTextView hidden = settings.findViewById(R.id.checkHiddenModeView);
        hidden.performClick();
        // Running the queued main-looper tasks lets the level tip dialog appear before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hidden.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNetworkRetryWaitsForTheNetworkThenReturnsToTheRoom() {
        Intent intent = new Intent(app, MobileLiveNoNetActivity.class).putExtra("starInfo",
                new StarRoomInfo(true, 3003L, 3003L, "", "", "主播", 1L, 1, "", 0, 0, 0L, 0, 0, null));
        MobileLiveNoNetActivity screen = Robolectric.buildActivity(MobileLiveNoNetActivity.class, intent).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is saved here so it can be restored after the offline step.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();

        // With no active network, the tap is refused with a toast and the screen stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.try_again).performClick();
        assertEquals("当前网络不佳", BackendSession.toastText());
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idle(); // the bound click takes one tap a frame
        screen.findViewById(R.id.try_again).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the bound clicks take taps again (for later tests too)
        // Once the network is back, the second tap finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guardPrivilegesPageClosesFromItsBackButton() {
        LiveGuardPrivilegeActivity page = Robolectric.buildActivity(LiveGuardPrivilegeActivity.class).setup().get();
        page.findViewById(R.id.A091b001).performClick();
        // isFinishing becomes true as soon as finish() is called, even though Robolectric has not
        // destroyed the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void applyingForAnotherPersonAsksForCameraAndMicrophone() {
        ApplyStarWhoActivity apply = Robolectric.buildActivity(ApplyStarWhoActivity.class).setup().get();
        apply.findViewById(R.id.other_layout).performClick();
        // This is the most recent permission request the activity made; both permissions must be
        // in that one request.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(apply).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains("android.permission.CAMERA"));
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains("android.permission.RECORD_AUDIO"));
    }

    @Test
    public void supportRanksShowWeekAndMonthTabsAndLoadBoth() throws Exception {
        HistorySupportRankActivity ranks = Robolectric.buildActivity(HistorySupportRankActivity.class).setup().get();
        // The test waits for the month load, and the week path at the next check is asserted
        // without a wait of its own.
        waitFor(() -> backend.store().requests().toString().contains("/rank/room_user_month/"));
        // The tab labels come from resources, and there are exactly two of them.
        String[] tabs = app.getResources().getStringArray(R.array.live_support_tab_text);
        assertEquals(2, tabs.length);
        assertTrue(backend.store().requests().toString().contains("/rank/room_user_week/"));
        assertFalse(ranks.isFinishing());
    }

    @Test
    public void pullingTheWeekRankDownAsksForItAgain() throws Exception {
        HistorySupportRankActivity ranks = Robolectric.buildActivity(HistorySupportRankActivity.class).setup().get();
        waitFor(() -> backend.store().requests().toString().contains("/rank/room_user_week/"));
        SupportWeeklyRankFragment week = (SupportWeeklyRankFragment) ranks.getSupportFragmentManager().getFragments().get(0);
        UltimateRecyclerView list = week.requireView().findViewById(R.id.recycler_view);
        // The week requests are counted before the pull, so the assertion below can require
        // exactly one more.
        long asked = weekRequests();

        // a pull: the swipe layout shows its spinner, then calls its listener
        list.setRefreshing(true);
        week.onRefresh();
        waitFor(() -> weekRequests() > asked);

        // The count must be exactly one higher. A pull that sent two requests would pass the
        // waitFor above but fail here.
        assertEquals(asked + 1, weekRequests());
    }

    @Test
    public void aPullOnAnEmptyWeekRankStopsTheSpinner() throws Exception {
        HistorySupportRankActivity ranks = Robolectric.buildActivity(HistorySupportRankActivity.class).setup().get();
        UltimateRecyclerView list = pullEmptyRank(ranks, SupportWeeklyRankFragment.class, "week");

        assertFalse(list.isRefreshing());
    }

    @Test
    public void aPullOnAnEmptyMonthRankStopsTheSpinner() throws Exception {
        HistorySupportRankActivity ranks = Robolectric.buildActivity(HistorySupportRankActivity.class).setup().get();
        UltimateRecyclerView list = pullEmptyRank(ranks, SupportMonthlyRankFragment.class, "month");

        assertFalse(list.isRefreshing());
    }

    @Test
    public void aPullOnAnEmptyTotalRankStopsTheSpinner() throws Exception {
        // the total page is the rank screen's third tab; here it is hosted on its own, as a tab change
        // trips over the tab group's stand-in layout
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when pullEmptyRank
        // looks it up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SupportTotalRankFragment.newInstance()).commitNow();
        UltimateRecyclerView list = pullEmptyRank(host, SupportTotalRankFragment.class, "total");

        assertFalse(list.isRefreshing());
    }

    /** A pull on a rank page once its first load is out, which the stand-in answers with no rows: returns the page's list once the answer is in. */
    private UltimateRecyclerView pullEmptyRank(FragmentActivity ranks, Class<?> page, String type) throws Exception {
        // This takes the first attached fragment of the given class; get() throws
        // NoSuchElementException if there is none.
        Fragment rank = ranks.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
        UltimateRecyclerView list = rank.requireView().findViewById(R.id.recycler_view);
        // For example, the type "week" gives the path "/rank/room_user_week/".
        String path = "/rank/room_user_" + type + "/";
        // This check searches the whole list's string form, so it only shows that the path has
        // appeared at least once.
        waitFor(() -> backend.store().requests().toString().contains(path)); // the page's first load
        // Unlike the check above, this counts matching entries one by one, as the baseline to
        // compare against after the pull.
        long asked = backend.store().requests().stream().filter(r -> r.contains(path)).count();
        list.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) rank).onRefresh();
        // The count growing past the baseline shows that the refresh request was sent.
        waitFor(() -> backend.store().requests().stream().filter(r -> r.contains(path)).count() > asked);
        // Only after that does the test wait for the spinner to stop, which the page does once its
        // empty answer is in.
        waitFor(() -> !list.isRefreshing());
        return list;
    }

    private long weekRequests() {
        // Each call reads the store again, so it reflects requests logged since the last call.
        return backend.store().requests().stream().filter(r -> r.contains("/rank/room_user_week/")).count();
    }
}
