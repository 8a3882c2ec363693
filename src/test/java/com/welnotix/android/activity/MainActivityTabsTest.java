/*
 * Signs a user in before each test and builds a visible MainActivity to check its tabs, its hosted
 * fragments and two flows of a companion's home. openTabs collects the tab titles into the
 * caller's list and returns, in the fragment manager's order, the classes of the hosted fragments
 * from the app's own fragment package. The role test changes the cached user before building, so
 * MainActivity reads the changed role. The companion tests start another BackendStub, log a second
 * number in, drive the screen by its visible text through ScreenText and use
 * BackendSession.waitFor for each asynchronous answer, then check the backend store's picks and
 * profile values.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.elvedor.android.fragment.PPDynamicFragment;
import com.elvedor.android.fragment.PPFamilyFragment;
import com.elvedor.android.fragment.PPMessageFragment;
import com.elvedor.android.fragment.PPNewMineFragment;
import com.elvedor.android.fragment.PPPeiPeiHomeFragment;
import com.elvedor.android.fragment.PPUserHomeFragment;
import com.elvedor.android.manager.PPFloatManager;
import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * MainActivity for a signed-in user on the backend stand-in: its five tabs (home by role, dynamic,
 * family hidden, message, mine) each host their fragment; a companion's home starts a speed match and takes orders.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Before
    public void signIn() throws Exception {
        // Every test begins signed in as this number; the companion tests sign in again on a new
        // stub.
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
    }

    private static List<Class<?>> openTabs(List<String> titles) {
        // The main looper is idled next so that fragment transactions posted during setup are
        // committed before the fragments are listed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.sliding_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            // The title view's id comes from the faceunity library's R class, which the tab's
            // custom layout uses.
            titles.add(((TextView) tab.findViewById(com.faceunity.R.id.tev_title)).getText().toString());
        }
        List<Class<?>> hosted = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().startsWith("com.elvedor.android.fragment.")) { // not the libraries' helper fragments
                hosted.add(f.getClass());
            }
        }
        return hosted;
    }

    @Test
    public void aUserGetsTheUserHomeAndTheOtherTabs() {
        List<String> titles = new ArrayList<>();
        List<Class<?>> hosted = openTabs(titles);
        // The titles are compared in tab order, all five of them.
        assertEquals(List.of("首页", "动态", "家族", "消息", "我的"), titles);
        // The fragment classes are expected in the same order as the titles, starting with the
        // user home.
        assertEquals(List.of(PPUserHomeFragment.class, PPDynamicFragment.class, PPFamilyFragment.class,
                PPMessageFragment.class, PPNewMineFragment.class), hosted);
    }

    @Test
    public void aPeiPeiGetsThePeiPeiHome() {
        UserInfoResult me = Cache.getUserInfo();
        // A pickStar of 1 on the cached user selects the PeiPei home; the user is written back to
        // the cache before MainActivity reads it.
        me.getData().setPickStar(1);
        Cache.setUserInfo(me);
        List<Class<?>> hosted = openTabs(new ArrayList<>());
        // Only the first tab's fragment changes with the role, so only index 0 is checked.
        assertEquals(PPPeiPeiHomeFragment.class, hosted.get(0));
    }

    @Test
    public void aCompanionsHomeStartsASpeedMatchOfferedToAManUntilSheCancelsIt() throws Exception {
        // A new stub and a second login replace the session from signIn, so this user is the
        // companion.
        BackendStub backend = BackendStub.start();
        long me = BackendSession.login(backend, "13800000004");
        // The voice file sits under this stub's base URL and is used to check that the card does
        // not show the address.
        String voice = backend.baseUrl() + "/files/audio/greet/10001.voice";
        backend.store().setProfileValue(10001L, "audio_autograph", voice); // 小鹿 signs with a voice only
        shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MainActivity main = screens.started(Robolectric.buildActivity(MainActivity.class).setup().visible());
        View root = main.getWindow().getDecorView();
        TextView free = main.findViewById(R.id.textFateSpeedFree);
        // Both the free-start label and the recommend row have to arrive from the backend before
        // the state is checked.
        BackendSession.waitFor(() -> "免费发起".contentEquals(free.getText()) && ScreenText.find(root, "小鹿") != null);
        assertEquals("免费发起", free.getText().toString());
        assertNull(ScreenText.find(ScreenText.row(ScreenText.find(root, "小鹿")), voice)); // her 推荐 card shows no voice address

        // The size before the tap is the index of the pick the tap adds, so get(picks) below reads
        // that new entry.
        int picks = backend.store().picks().size();
        ScreenText.tap(ScreenText.find(root, "缘分速配"));
        BackendSession.waitFor(() -> "速配中".contentEquals(free.getText()));
        assertEquals("速配中", free.getText().toString());
        assertNotNull(ScreenText.find(root, "视频速配中"));
        Map<String, Object> match = backend.store().picks().get(picks);
        // The new pick is a speed match called by this user, invites user 10002 and is in the
        // CALLING state.
        assertEquals(List.of("PRETTY_FATE_SPEED_MATCH", me, 10002L, "CALLING"),
                List.of(match.get("pick_type"), match.get("caller"), match.get("invitees"), match.get("status")));

        // Cancelling asks for confirmation in a dialog before the match ends.
        ScreenText.tap(main.findViewById(R.id.btn_cancel));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ScreenText.tap(ScreenText.find(confirm.getWindow().getDecorView(), "确定"));
        // The same map is read again, so the backend updating that entry in place shows ENDED.
        BackendSession.waitFor(() -> "ENDED".equals(match.get("status")) && ScreenText.find(root, "视频速配中") == null);
        assertEquals("ENDED", match.get("status"));
        assertNull(ScreenText.find(root, "视频速配中"));
    }

    @Test
    public void aCompanionTakesOrdersFromHerHomeAndHerProfileKeepsIt() throws Exception {
        BackendStub backend = BackendStub.start();
        long me = BackendSession.login(backend, "13800000004");
        // Starting with receiving_orders set to false makes the home offer the enable dialog.
        backend.store().setProfileValue(me, "receiving_orders", false);
        // Overlay drawing is allowed so that the float can actually be shown.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = screens.started(Robolectric.buildActivity(MainActivity.class).setup().visible());
        View root = main.getWindow().getDecorView();
        ScreenText.tap(ScreenText.find(main.findViewById(R.id.tab_layout), "亲密"));
        BackendSession.waitFor(() -> ScreenText.find(root, "去寻缘") != null); // her intimacy list is empty
        ScreenText.tap(ScreenText.find(root, "去寻缘"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ScreenText.tap(confirm.findViewById(R.id.tev_confirm)); // 一键开启
        // The profile flag changes only after the backend call completes, so the test waits for
        // it.
        BackendSession.waitFor(() -> Boolean.TRUE.equals(backend.store().profileValue(me, "receiving_orders")));
        assertEquals(true, backend.store().profileValue(me, "receiving_orders"));

        // the next start has no float until the home reads her profile, which says she takes orders
        main.finish();
        // Any float left over from the first screen is dismissed, so the wait below can pass only
        // on the new screen's float.
        PPFloatManager.INSTANCE.dismissFloat();
        screens.started(Robolectric.buildActivity(MainActivity.class).setup().visible());
        BackendSession.waitFor(PPFloatManager.INSTANCE::isOverallShowing);
        assertTrue(PPFloatManager.INSTANCE.isOverallShowing());
        // PPFloatManager is a single instance shared by all tests, so the float is dismissed
        // before the test ends.
        PPFloatManager.INSTANCE.dismissFloat();
    }
}
