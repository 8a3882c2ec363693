package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Love stories (job 13): the story square lists the backend's stories and opens one, its header counts all wishes; a wish on the detail is counted once and listed. */
@RunWith(RobolectricTestRunner.class)
public class LoveStoryScreensTest {

    @Test
    public void squareListsTheStoriesAndOpensOne() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPLoverStoryListActivity.Companion.start(caller);
        PPLoverStoryListActivity square = Robolectric.buildActivity(PPLoverStoryListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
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
    public void squareHeaderCountsTheWishesOfAllStories() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000003");
        int total = 0;
        for (java.util.Map<String, Object> story : backend.store().loveStories()) {
            total += backend.store().wishCount((String) story.get("id"));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPLoverStoryListActivity.Companion.start(caller);
        PPLoverStoryListActivity square = Robolectric.buildActivity(PPLoverStoryListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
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
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPLoverStoryDetailActivity.Companion.start(caller, "40001");
        PPLoverStoryDetailActivity screen = Robolectric.buildActivity(PPLoverStoryDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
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
}
