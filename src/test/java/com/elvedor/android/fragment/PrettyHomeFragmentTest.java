/*
 * These tests drive the ringtone square inside a bare AppCompatActivity against a stub backend.
 * Each one signs in and has user 10003 add a video ringtone so the list has a row, attaches the
 * fragment, and waits until that user's name is in the view tree, since the first page loads
 * asynchronously. The tests then tap the row and check the intent it starts and the detail screen
 * built from that intent, or check that players follow the host's pause and resume. One test
 * removes the fragment before any answer and collects uncaught exceptions from every thread.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import com.elvedor.android.activity.RingDetailActivity;
import com.elvedor.android.adapter.PrettyHomeAdapter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The ringtone square: PrettyHomeFragment lists users with a video ringtone; a tap opens RingDetailActivity on that user. */
@RunWith(RobolectricTestRunner.class)
public class PrettyHomeFragmentTest {

    @Test
    public void aTapOpensTheRingtoneDetailOnThatUser() throws Exception {
        // Every test builds its own backend session and signs in before any screen exists, so the
        // first request the fragment makes is already signed in.
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        // The ringtone is added as user 10003 so the square's first page has this user's row;
        // without it the wait for the name would never succeed.
        BackendSession.requestAs(backend, 10003L, "/crbt/add?url=http://127.0.0.1/files/crbt-10003.mp4&guide=false"); // 星星's app adds her ringtone
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views are in the decor view before
        // the root is read.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PrettyHomeFragment.Companion.newInstance()).commitNow();
        View root = home.getWindow().getDecorView();

        // The name appearing is the only signal that the first page has arrived and been bound.
        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        TextView user = ScreenText.find(root, "星星");
        assertNotNull(user);
        // The click goes to the view that ScreenText.row returns for the name, and not to the
        // TextView itself.
        ScreenText.row(user).performClick();
        // getNextStartedActivity removes the intent Robolectric recorded for the tap; if nothing
        // was started it returns null and the next line throws.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RingDetailActivity.class.getName(), started.getComponent().getClassName());

        // The detail is built from the exact intent the tap produced, so it receives the same
        // extras the app would pass.
        RingDetailActivity detail = Robolectric.buildActivity(RingDetailActivity.class, started).setup().get();
        // A detail that finished itself during setup fails here.
        assertFalse(detail.isFinishing());
        assertNotNull(ScreenText.find(detail.getWindow().getDecorView(), "星星"));
    }

    /** A load-more that comes while the first page is still loading is dropped, so the square stays on its first page. */
    @Test
    public void aLoadMoreWhileTheFirstPageLoadsLeavesTheSquareOnItsFirstPage() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        BackendSession.requestAs(backend, 10003L, "/crbt/add?url=http://127.0.0.1/files/crbt-10003.mp4&guide=false");
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrettyHomeFragment square = PrettyHomeFragment.Companion.newInstance();
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, square).commitNow();
        // onLoadMore is called right after the commit, before the first page's answer, so the two
        // loads overlap.
        square.onLoadMore();
        View root = home.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        ScreenText.row(ScreenText.find(root, "星星")).performClick();
        // The extra defaults to 0 when absent, so only a page count of exactly 1 passes: the early
        // load-more must not have moved the square to page 2.
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("key_current_page_count", 0));
    }

    /** A square closed before its first page answers stops waiting for it, without crashing the app. */
    @Test
    public void aSquareClosedBeforeItsFirstPageAnswersStopsWaitingForIt() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        List<Throwable> crashes = new ArrayList<>();
        // The old handler is saved so it can be put back; the lambda stores throwables from any
        // thread instead of letting them end the run.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            PrettyHomeFragment square = PrettyHomeFragment.Companion.newInstance();
            home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, square).commitNow();
            // The fragment is removed in a second synchronous commit, before the backend has
            // answered its first request.
            home.getSupportFragmentManager().beginTransaction().remove(square).commitNow();
            // settle lets the pending backend work finish, so any late callback reaches the
            // removed fragment while the collecting handler is still installed.
            BackendSession.settle(backend);
        } finally {
            // This runs in finally, so later tests get the original handler even if setup throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list puts any collected throwables into the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** The ringtone detail plays its video while it is shown, and stops it while another screen is in front. */
    @Test
    public void theRingtoneDetailPlaysOnlyWhileShown() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        BackendSession.requestAs(backend, 10003L, "/crbt/add?url=http://127.0.0.1/files/crbt-10003.mp4&guide=false");
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PrettyHomeFragment.Companion.newInstance()).commitNow();
        View root = home.getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        ScreenText.row(ScreenText.find(root, "星星")).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();

        // The controller is kept so the test can drive pause and resume on the detail.
        ActivityController<RingDetailActivity> detail = Robolectric.buildActivity(RingDetailActivity.class, started).setup();
        PlayerView video = ScreenText.first(detail.get().getWindow().getDecorView(), PlayerView.class);
        assertNotNull(video);
        // The checks run true after setup, false after pause, and true again after resume, so
        // playback follows whether the screen is in front.
        assertTrue(video.getPlayer().getPlayWhenReady());
        detail.pause();
        assertFalse(video.getPlayer().getPlayWhenReady());
        detail.resume();
        assertTrue(video.getPlayer().getPlayWhenReady());
    }

    /** The square's row videos play while the square is shown, and stop while another screen is in front. */
    @Test
    @SuppressWarnings("unchecked")
    public void theSquaresVideosPlayOnlyWhileShown() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        BackendSession.requestAs(backend, 10003L, "/crbt/add?url=http://127.0.0.1/files/crbt-10003.mp4&guide=false");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PrettyHomeFragment.Companion.newInstance()).commitNow();
        View root = host.get().getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        RecyclerView list = root.findViewById(R.id.mRVAnchor);
        // The adapter's private exoPlayerMap is read by reflection, and the raw value is cast,
        // which is why unchecked warnings are suppressed.
        java.lang.reflect.Field players = PrettyHomeAdapter.class.getDeclaredField("exoPlayerMap");
        players.setAccessible(true);
        ArrayMap<String, SimpleExoPlayer> playing = (ArrayMap<String, SimpleExoPlayer>) players.get(list.getAdapter());
        // The map must hold at least one player, or valueAt(0) below would fail.
        assertFalse(playing.isEmpty());
        SimpleExoPlayer video = playing.valueAt(0);
        assertTrue(video.getPlayWhenReady());
        // Pausing the host activity stands for another screen coming in front of the square.
        host.pause();
        assertFalse(video.getPlayWhenReady());
        host.resume();
        assertTrue(video.getPlayWhenReady());
    }
}
