package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MainActivity for a signed-in user on the backend stand-in: its five tabs (home by role, dynamic,
 * family hidden, message, mine) each host their fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @Before
    public void signIn() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
    }

    private static List<Class<?>> openTabs(List<String> titles) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.sliding_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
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
        assertEquals(List.of("首页", "动态", "家族", "消息", "我的"), titles);
        assertEquals(List.of(PPUserHomeFragment.class, PPDynamicFragment.class, PPFamilyFragment.class,
                PPMessageFragment.class, PPNewMineFragment.class), hosted);
    }

    @Test
    public void aPeiPeiGetsThePeiPeiHome() {
        UserInfoResult me = Cache.getUserInfo();
        me.getData().setPickStar(1);
        Cache.setUserInfo(me);
        List<Class<?>> hosted = openTabs(new ArrayList<>());
        assertEquals(PPPeiPeiHomeFragment.class, hosted.get(0));
    }
}
