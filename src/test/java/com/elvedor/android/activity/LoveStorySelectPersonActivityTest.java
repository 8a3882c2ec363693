/*
 * Exercises the partner picker both from the publish screen and on its own. The first test seeds
 * two mutual follows and taps the publish screen's add-lover area. It checks the request code,
 * builds the picker from that exact intent, picks one friend, and hands the picker's result back
 * to the publish screen, which must then show the nickname. The second test starts the picker with
 * only a one-way follow and checks the empty message. It uses an observer on the intimate-friends
 * manager's LiveData to tell when the load has posted.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.elvedor.android.bean.LoveStoryUser;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Love story partner pick: the publish screen opens the picker, which lists the intimate friends; the picked one comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoveStorySelectPersonActivityTest {
    /**
     * The rule field must be public for JUnit to apply it around each test.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void listsIntimateFriendsAndHandsThePickedOneToThePublishScreen() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000833"); // with no love story yet, so with no partner kept from one
        // Follows in both directions make 10001 and 10002 intimate friends of this user.
        backend.store().follow(me, 10001L);
        backend.store().follow(10001L, me);
        backend.store().follow(me, 10002L);
        backend.store().follow(10002L, me);
        PPPublishLoveStoryActivity publish = screens.started(Robolectric.buildActivity(PPPublishLoveStoryActivity.class).setup());
        publish.findViewById(R.id.addLoverLayout).performClick();
        // The returned record holds both the intent and the request code, so the test can check
        // the code and later route the result back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PPPublishLoveStoryActivity.Companion.getRequestSelectCode(), pick.requestCode);

        // Building the picker from pick.intent keeps whatever extras the publish screen sent.
        LoveStorySelectPersonActivity screen = screens.started(Robolectric.buildActivity(LoveStorySelectPersonActivity.class, pick.intent).setup());
        View root = screen.getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        assertNotNull(ScreenText.find(root, "小鹿"));
        assertNotNull(ScreenText.find(root, "阿哲"));
        // both friends fit one page: the list is at its end
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // With both friends in one page, the load-more module must report End; any other status
        // would mean the adapter still expects another page.
        assertEquals(LoadMoreStatus.End, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus());

        // The pick goes through the row's selectBtn, after which the picker is expected to set a
        // result and finish.
        ScreenText.row(ScreenText.find(root, "阿哲")).findViewById(R.id.selectBtn).performClick();
        ShadowActivity picked = shadowOf(screen);
        assertEquals(true, screen.isFinishing());
        Intent result = picked.getResultIntent();
        // The result carries a Serializable LoveStoryUser under the publish screen's key, and its
        // user id must be 10002.
        assertEquals(10002L, (long) ((LoveStoryUser) result.getSerializableExtra(PPPublishLoveStoryActivity.Companion.getLoveStoryUserKey())).getUser_id());

        // receiveResult replays the result on the publish screen with the picker's code and
        // intent, as the framework would when the picker returns.
        shadowOf(publish).receiveResult(pick.intent, picked.getResultCode(), result);
        assertEquals("阿哲", ((TextView) publish.findViewById(R.id.rightNick)).getText().toString());
    }

    @Test
    public void withNoIntimateFriendSaysSo() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000003");
        // Clearing leaves only a one-way follow, so the picker has no intimate friend to list.
        backend.store().clearFollows(me);
        backend.store().follow(me, 10001L); // 小鹿 does not follow back
        // the manager's state stream keeps its last value; count the ones this screen's load posts
        androidx.lifecycle.LiveData<Integer> states = com.elvedor.android.manager.IntimateFriendsDataManager.getInstance().getUnreadCountLiveData();
        // A one-slot array lets the lambda increment a counter, since a lambda may capture only
        // effectively final locals.
        int[] posted = {0};
        androidx.lifecycle.Observer<Integer> count = s -> posted[0]++;
        states.observeForever(count);
        // kept is read after registering, so a held value delivered at once on observeForever is
        // excluded; only later posts come from this screen's load.
        int kept = posted[0];
        LoveStorySelectPersonActivity screen = screens.started(Robolectric.buildActivity(LoveStorySelectPersonActivity.class).setup());
        View root = screen.getWindow().getDecorView();
        BackendSession.waitFor(() -> posted[0] > kept);
        // The observer is removed before the asserts, so the singleton manager does not hold it
        // past this test.
        states.removeObserver(count);
        assertEquals(true, posted[0] > kept);
        // The empty message is checked only after a fresh post, once the load has finished.
        assertNotNull(ScreenText.find(root, "您还没有密友哦~"));
        assertNull(ScreenText.find(root, "小鹿"));
    }
}
