/*
 * Tests VideoDetailActivity built from an explicit intent carrying the video URL list, the
 * starting position, the owner's user id and, in one test, the chat flag. The tests cover paging
 * from the given position, the chat button's route, and what survives recreate(): the number of
 * video page fragments, the list and the page shown. The last test stops before resume, to check
 * that a page removed early leaves nothing queued on its handler.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;
import com.elvedor.android.fragment.PPVideoFragment;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import io.rong.imkit.utils.RouteUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A user's videos: VideoDetailActivity, as the profile opens it, pages the videos from the tapped one; its chat button opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void pagesTheVideosAndOpensTheChat() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        ((com.welnotix.android.Application) ApplicationProvider.getApplicationContext()).initRongIm();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class);
        // Position 1 of a two-item list, so the pager should open on the second video.
        intent.putExtra("EXTRA_VIDEO_POSITION", 1);
        intent.putStringArrayListExtra("EXTRA_VIDEO_DATA", new ArrayList<>(Arrays.asList(
                "http://127.0.0.1/files/v1.mp4", "http://127.0.0.1/files/v2.mp4")));
        intent.putExtra("EXTRA_VIDEO_USER_ID", 10001L);
        // Only this test sets the chat flag, and it is the one that expects the chat button to be
        // visible.
        intent.putExtra("EXTRA_CHAT_CONTROL", true);
        VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();

        ViewPager2 pager = screen.findViewById(R.id.viewPager2);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        View chat = screen.findViewById(R.id.image_to_chat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        // The long user id 10001 reaches the chat intent as the string target id.
        assertEquals("10001", shadowOf(screen).getNextStartedActivity().getStringExtra(RouteUtils.TARGET_ID));
    }

    @Test
    public void turningTheScreenKeepsOneVideoPage() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class);
        intent.putStringArrayListExtra("EXTRA_VIDEO_DATA", new ArrayList<>(Arrays.asList("http://127.0.0.1/files/v1.mp4")));
        intent.putExtra("EXTRA_VIDEO_USER_ID", 10001L);
        // recreate() restores the fragment manager's saved fragments before onCreate runs again,
        // so counting fragments in the container catches any extra page added on top.
        VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().recreate().get();

        int pages = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frameVideo) pages++;
        }
        assertEquals(1, pages);
    }

    @Test
    public void turningTheScreenKeepsTheVideosAndThePageShown() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class);
        intent.putExtra("EXTRA_VIDEO_POSITION", 1);
        intent.putStringArrayListExtra("EXTRA_VIDEO_DATA", new ArrayList<>(Arrays.asList(
                "http://127.0.0.1/files/v1.mp4", "http://127.0.0.1/files/v2.mp4")));
        intent.putExtra("EXTRA_VIDEO_USER_ID", 10001L);
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        ((ViewPager2) controller.get().findViewById(R.id.viewPager2)).setCurrentItem(0, false);

        ViewPager2 pager = controller.recreate().get().findViewById(R.id.viewPager2);
        assertEquals(2, pager.getAdapter().getItemCount());
        // Page 0 must survive even though the intent still asks for position 1.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aVideoPageClosedBeforeItShowsStopsWaitingForIt() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class);
        intent.putStringArrayListExtra("EXTRA_VIDEO_DATA", new ArrayList<>(Arrays.asList("http://127.0.0.1/files/v1.mp4")));
        intent.putExtra("EXTRA_VIDEO_USER_ID", 10001L);
        // Only create and start run, so the page is attached but never resumed or shown.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).create().start();
        PPVideoFragment page = (PPVideoFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frameVideo);

        // commitNow detaches the page synchronously, before the clock is advanced.
        controller.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // Advancing 100 ms of main-looper time runs anything that falls due in that window; after
        // that the handler must hold nothing at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // No pending messages or callbacks on the page's handler means it stopped waiting once it
        // was detached.
        assertFalse(page.getMHandler().hasMessagesOrCallbacks());
    }
}
