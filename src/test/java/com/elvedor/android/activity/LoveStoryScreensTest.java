package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvedor.android.bean.LoveStoryInfo;
import com.elvedor.android.bean.PPDynamicFile;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Love stories: the story square lists the backend's stories and opens one, 最新 lists the newest first and 我的 only the user's own (each card with its story's first photo as cover), a verified user's 发布脱单故事 opens the publish screen, its header counts all wishes; a wish on the detail is counted once and listed, also on a long story once the reader drags it up. */
@RunWith(RobolectricTestRunner.class)
public class LoveStoryScreensTest {

    @Test
    public void squareListsTheStoriesAndOpensOne() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        PPLoverStoryListActivity square = openSquare();
        View root = square.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "我们在动态里相遇") != null);
        TextView story = ScreenText.find(root, "我们在动态里相遇");
        assertNotNull(story);
        ScreenText.row(story).performClick();
        Intent detail = shadowOf(square).getNextStartedActivity();
        assertEquals(PPLoverStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("40001", detail.getStringExtra(PPLoverStoryDetailActivity.Companion.getLoveStoryIdKey()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aVerifiedUserOpensThePublishScreen() throws Exception {
        BackendStub backend = BackendSession.start();
        backend.store().setProfileValue(10003L, "identity_auth", true); // 星星 has passed 实名认证
        BackendSession.login(backend, "13800000003");
        PPLoverStoryListActivity square = openSquare();

        ScreenText.tap(ScreenText.find(square.getWindow().getDecorView(), "发布脱单故事"));
        BackendSession.waitFor(() -> shadowOf(square).peekNextStartedActivity() != null);
        Intent publish = shadowOf(square).getNextStartedActivity();
        assertNotNull(publish);
        assertEquals(PPPublishLoveStoryActivity.class.getName(), publish.getComponent().getClassName());
    }

    @Test
    public void squareHeaderCountsTheWishesOfAllStories() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        int total = 0;
        for (java.util.Map<String, Object> story : backend.store().loveStories()) {
            total += backend.store().wishCount((String) story.get("id"));
        }
        PPLoverStoryListActivity square = openSquare();
        TextView header = square.findViewById(R.id.wishCount);

        String expected = total + "人祝福中";
        BackendSession.waitFor(() -> expected.contentEquals(header.getText()));
        assertEquals(expected, header.getText().toString());
    }

    @Test
    public void aWishIsCountedOnceAndListed() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        int before = backend.store().wishCount("40001");
        PPLoverStoryDetailActivity screen = openDetail("40001");
        TextView count = screen.findViewById(R.id.wishCount);

        BackendSession.waitFor(() -> ("收到的祝福(" + before + ")").contentEquals(count.getText()));
        assertEquals("我们在动态里相遇，一起去看了海。", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        screen.findViewById(R.id.wishBtn).performClick();

        BackendSession.waitFor(() -> ("收到的祝福(" + (before + 1) + ")").contentEquals(count.getText()));
        assertEquals("收到的祝福(" + (before + 1) + ")", count.getText().toString());
        assertEquals("已祝福", ((TextView) screen.findViewById(R.id.wishStatus)).getText().toString());
        assertEquals(before + 1, backend.store().wishCount("40001"));
        // and listed under the count, with the wisher's name
        View root = screen.getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "祝你们幸福") != null);
        View wish = ScreenText.row(ScreenText.find(root, "祝你们幸福"));
        assertEquals("星星", ((TextView) wish.findViewById(R.id.itemName)).getText().toString());
        // the list holds as many wishes as the count says
        RecyclerView wishes = screen.findViewById(R.id.mRVAnchor);
        assertEquals(before + 1, ((BaseQuickAdapter<?, ?>) wishes.getAdapter()).getData().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongStoryIsDraggedUpToItsWishButton() throws Exception {
        // 小鹿 publishes a story of 600 characters with two photos, as the submit screen sends it
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        ArrayList<PPDynamicFile> files = new ArrayList<>();
        for (String photo : new String[] {"/a.jpg", "/b.jpg"}) {
            files.add(new PPDynamicFile());
            files.get(files.size() - 1).url = backend.baseUrl() + photo;
        }
        String id = BackendSession.publishLoveStory(backend, 10003L, "我们在动态里相遇，一起去看了海。".repeat(40).substring(0, 600), files);
        BackendSession.login(backend, "13800000003");
        PPLoverStoryDetailActivity screen = openDetail(id);
        TextView count = screen.findViewById(R.id.wishCount);
        BackendSession.waitFor(() -> "收到的祝福(0)".contentEquals(count.getText()));

        // 送上祝福 lies below the window until a finger drags the story up
        View root = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 180, 560, 0));
        for (int y = 540; y >= 100; y -= 20) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 600 - y, MotionEvent.ACTION_MOVE, 180, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 520, MotionEvent.ACTION_UP, 180, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenText.tap(ScreenText.find(root, "送上祝福"));

        BackendSession.waitFor(() -> "收到的祝福(1)".contentEquals(count.getText()));
        assertEquals("收到的祝福(1)", count.getText().toString());
        assertEquals(1, backend.store().wishCount(id));
    }

    @Test
    public void myTabListsOnlyTheUsersOwnStories() throws Exception {
        // 星星 publishes a story, as the submit screen sends it; the seeded 40001 is 小鹿's
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        ArrayList<PPDynamicFile> photos = new ArrayList<>(List.of(new PPDynamicFile(), new PPDynamicFile()));
        photos.get(0).url = backend.baseUrl() + "/first.jpg";
        photos.get(1).url = backend.baseUrl() + "/second.jpg";
        BackendSession.publishLoveStory(backend, 10002L, "星星和阿哲的故事", photos);
        PPLoverStoryListActivity square = openSquare();

        // 最新, the tab the square opens on, lists the newest first
        BackendSession.waitFor(() -> storiesListed(square, 1).size() > 1);
        assertEquals("星星和阿哲的故事", storiesListed(square, 1).get(0));
        ScreenText.tap(ScreenText.find(square.getWindow().getDecorView(), "我的"));
        BackendSession.waitFor(() -> !storiesListed(square, 2).isEmpty());
        assertEquals(List.of("星星和阿哲的故事"), storiesListed(square, 2));
        // its card draws the story's first photo as the cover
        RecyclerView pages = (RecyclerView) ((ViewPager2) square.findViewById(R.id.view_pager)).getChildAt(0);
        RecyclerView mine = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mRVAnchor);
        assertEquals(photos.get(0).url, ((LoveStoryInfo) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().get(0)).getCover().getUrl());
    }

    /** The stories the square's page at this tab position lists (their text, as the rows show it). */
    private static List<String> storiesListed(PPLoverStoryListActivity square, int position) {
        RecyclerView pages = (RecyclerView) ((ViewPager2) square.findViewById(R.id.view_pager)).getChildAt(0);
        RecyclerView list = pages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mRVAnchor);
        List<String> texts = new ArrayList<>();
        for (Object story : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            texts.add(((LoveStoryInfo) story).getShort_text());
        }
        return texts;
    }

    /** The story square as the home's entry starts it (PPLoverStoryListActivity.start). */
    private static PPLoverStoryListActivity openSquare() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPLoverStoryListActivity.Companion.start(caller);
        return Robolectric.buildActivity(PPLoverStoryListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** A story's detail as the square starts it (PPLoverStoryDetailActivity.start). */
    private static PPLoverStoryDetailActivity openDetail(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPLoverStoryDetailActivity.Companion.start(caller, id);
        return Robolectric.buildActivity(PPLoverStoryDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }
}
