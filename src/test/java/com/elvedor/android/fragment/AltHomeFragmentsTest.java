/*
 * Hosts each of two alternative home fragments in a plain AppCompatActivity against the stub
 * backend and checks what they show. The shared helper signs in and runs the per-test setup. It
 * then commits the fragment synchronously and waits for another user's name on the first tab. Next
 * it confirms the nearby tab's page is still empty, taps that tab and waits for the name there.
 * Further tests check that the fate tile starts exactly one activity and that a listed user with
 * cover and family info survives Java serialization.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;
import com.elvedor.android.activity.CommonWebActivity;
import com.elvedor.android.adapter.PPMainAdapter;
import com.elvedor.android.bean.PPFamilyListItemInfo;
import com.elvedor.android.bean.PickStarInfo;
import com.elvedor.android.bean.UserCoverInfo;
import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alternative homes (PPUser2NewFragment, PPPeiPeiHomenNewFragment; nothing in the app creates them, so
 * an AppCompatActivity hosts them): each lists the backend's other users, and a tap on the "附近" tab loads that
 * tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AltHomeFragmentsTest {

    @Rule
    public OpenedScreens screens = new OpenedScreens();

    /** Hosts the home for the signed-in user, waits for the first tab's list to show otherUser, then taps tab 1. */
    private void listsUsersThenSwitchesTab(Fragment home, String phone, String otherUser, Runnable before) throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, phone);
        // before runs after login and before the fragment is attached, so the stored tab choice
        // and granted permissions are in place when the home first loads.
        before.run();
        AppCompatActivity host = screens.started(Robolectric.buildActivity(AppCompatActivity.class).setup());
        // commitNow attaches the fragment synchronously, so its view exists for the requireView
        // calls below.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        View root = host.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, otherUser) != null);
        assertNotNull(ScreenText.find(root, otherUser));

        ViewPager2 pager = home.requireView().findViewById(R.id.view_pager);
        // The nearby page is item 1 in the adapter's fragment list. requireView throws if that
        // page has no view yet, so the page must already have been created.
        View nearby = ((PPMainAdapter) pager.getAdapter()).getFragments().get(1).requireView();
        assertNull(ScreenText.find(nearby, otherUser)); // the "附近" list loads only when its tab is chosen
        TabLayout tabs = home.requireView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        // Idling 500 ms lets the tab switch and the page-change callbacks run before the test
        // waits on the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        BackendSession.waitFor(() -> ScreenText.find(nearby, otherUser) != null);
        assertNotNull(ScreenText.find(nearby, otherUser));
    }

    @Test
    public void user2NewHomeListsUsersAndLoadsTheNearbyTab() throws Exception {
        listsUsersThenSwitchesTab(new PPUser2NewFragment(), "13800000002", "小鹿", () -> { // 阿哲, a user
            SecretFileUtil.getInstance().putInt("LAST_SELECT_TAB", 0); // first run: the home opens on tab 0
            Application app = ApplicationProvider.getApplicationContext();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the nearby list needs a location
        });
    }

    @Test
    public void user2NewHomeFateTileOpensOnlyTheFatePage() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PPUser2NewFragment home = new PPUser2NewFragment();
        AppCompatActivity host = screens.started(Robolectric.buildActivity(AppCompatActivity.class).setup());
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();

        // The tap comes straight after attaching, without waiting for any list to load.
        home.requireView().findViewById(R.id.rl_video_speed).performClick();

        assertEquals(CommonWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity that returns null shows the tile started exactly one
        // activity.
        assertNull(shadowOf(host).getNextStartedActivity()); // the family list has its own tile
    }

    @Test
    public void listedUserWithCoverAndFamilySurvivesSerialization() throws Exception {
        PickStarInfo user = new PickStarInfo();
        user.setCover(new UserCoverInfo("https://img.example/cover.jpg"));
        user.setFamilyItemInfo(new PPFamilyListItemInfo());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // writeObject throws NotSerializableException if the user, or any object it holds such
            // as the cover or family item, cannot be serialized.
            out.writeObject(user);
        }

        PickStarInfo read = (PickStarInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Reading the object back and comparing the cover URL shows the nested cover value
        // survives the round trip.
        assertEquals("https://img.example/cover.jpg", read.getCover().getUrl());
    }

    @Test
    public void peiPeiNewHomeListsUsersAndLoadsTheNearbyTab() throws Exception {
        // The empty setup leaves the stored tab choice and permissions as they already are.
        listsUsersThenSwitchesTab(PPPeiPeiHomenNewFragment.Companion.newInstance(), "13800000001", "阿哲", () -> { }); // 小鹿, a companion
    }
}
