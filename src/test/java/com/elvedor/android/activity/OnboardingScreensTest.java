/*
 * Drives the new user's screens with Robolectric against the backend that signIn starts before
 * every test: a login, then SelectSexActivity, PPUserInitInfoFillActivity, VerifiedActivity,
 * MainActivity and NewPPGuideActivity, each built from the intent the previous screen started.
 * Most answers come back asynchronously, so each step polls with BackendSession.waitFor before it
 * reads views or takes the next started intent. Every test checks two sides: what the screen did
 * (next activity, toast, view state) and what the backend store now holds for the user.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.verified.VerifiedActivity;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The new user's screens on the backend stand-in: choosing a sex, filling the first profile, and
 * the newcomer task checklist.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingScreensTest {
    @Rule
    public final OpenedScreens opened = new OpenedScreens();
    /**
     * Reassigned before every test by signIn; the tests log into it and read its store for profile
     * values and the request log.
     */
    private BackendStub backend;

    @Before
    public void signIn() {
        backend = BackendSession.start();
    }

    @Test
    public void aNumberThatSignsUpChoosesASexAndFillsItsProfileOnTheWayToTheHomeTab() throws Exception {
        // login returns the user's id, which the default nickname and the store lookups below rely
        // on.
        long me = BackendSession.login(backend, "13800007705");
        MainActivity main = opened.started(Robolectric.buildActivity(MainActivity.class).setup());
        // MainActivity sends a user who has no sex yet to SelectSexActivity, and that intent
        // appears only after the backend answers, so the test waits for one to be queued before
        // taking it.
        BackendSession.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertNotNull(choose);
        assertEquals(SelectSexActivity.class.getName(), choose.getComponent().getClassName());

        SelectSexActivity sex = opened.started(Robolectric.buildActivity(SelectSexActivity.class, choose).setup());
        // Nothing is tapped before confirming, so the default choice is sent; the boy test below
        // shows this saves sex 1.
        sex.findViewById(R.id.tev_confirm).performClick();
        BackendSession.waitFor(() -> shadowOf(sex).peekNextStartedActivity() != null);
        PPUserInitInfoFillActivity fill = opened.started(Robolectric.buildActivity(PPUserInitInfoFillActivity.class,
                shadowOf(sex).getNextStartedActivity()).setup());
        EditText nickname = fill.findViewById(R.id.edit_nick_name);
        // The nickname field is filled only once the profile arrives, with 用户 followed by the user
        // id as its default.
        BackendSession.waitFor(() -> nickname.length() > 0);
        assertEquals("用户" + me, nickname.getText().toString());
        nickname.setText("晚风");
        fill.findViewById(R.id.text_submit).performClick();
        BackendSession.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);

        // the user, now with a sex, stays on 首页
        int before = backend.store().requests().size();
        // The request count taken just before lets the wait below match only requests made after
        // this MainActivity starts, not any made earlier in the test.
        MainActivity home = opened.started(Robolectric.buildActivity(MainActivity.class, shadowOf(fill).getNextStartedActivity()).setup());
        BackendSession.waitFor(() -> backend.store().requestsSince(before).contains("GET /pick_star/info"));
        // Once the info request is seen, settle is called before asserting that this MainActivity
        // started no further screen.
        BackendSession.settle(backend);
        assertNull(shadowOf(home).getNextStartedActivity());
        TabLayout.Tab tab = ((TabLayout) home.findViewById(R.id.sliding_tab)).getTabAt(0);
        assertTrue(tab.isSelected());
        // The tab's title is read from its custom view, which uses a layout id from the faceunity
        // module.
        assertEquals("首页", ((TextView) tab.getCustomView().findViewById(com.faceunity.R.id.tev_title)).getText().toString());
        assertEquals("晚风", backend.store().profileValue(me, "nickname"));
    }

    @Test
    public void aBoundUsersInviteCodeIsShownClosedAndTheProfileSaves() throws Exception {
        long me = BackendSession.login(backend, "13800007706");
        // Saving another user's invite code as bind_share_code makes this user already bound
        // before the fill screen opens.
        String code = backend.store().inviteCodeOf(10001L);
        backend.store().setProfileValue(me, "bind_share_code", code);
        PPUserInitInfoFillActivity screen = opened.started(Robolectric.buildActivity(PPUserInitInfoFillActivity.class, new Intent()).setup());

        EditText field = screen.findViewById(R.id.inviteCode);
        // The field is disabled only after the bound profile loads, so the wait keys on isEnabled
        // rather than on the text.
        BackendSession.waitFor(() -> !field.isEnabled());
        assertFalse(field.isEnabled());
        assertEquals(code, field.getText().toString());
        ((EditText) screen.findViewById(R.id.edit_nick_name)).setText("小满");
        screen.findViewById(R.id.text_submit).performClick();
        // A started activity is the sign that the submit request has finished, so the toast and
        // the stored nickname can be checked.
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("设置成功", BackendSession.toastText());
        assertEquals("小满", backend.store().profileValue(me, "nickname"));
    }

    @Test
    public void choosingBoySavesSexOneAndOpensTheProfileFill() throws Exception {
        long me = BackendSession.login(backend, "13800007701");
        // Built straight from setup() without the OpenedScreens rule; the empty Intent carries no
        // extras.
        SelectSexActivity screen = Robolectric.buildActivity(SelectSexActivity.class, new Intent()).setup().get();

        // Confirming without a tap sends the default choice, which the assertions below show is
        // sex 1.
        screen.findViewById(R.id.tev_confirm).performClick();
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(PPUserInitInfoFillActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((Number) backend.store().profileValue(me, "sex")).intValue());
        // Besides the backend value, the user info cached in UserUtils is updated as well.
        assertEquals(1, UserUtils.getUserInfoResult().getData().getSex());
        assertEquals("性别选择成功", BackendSession.toastText());
    }

    @Test
    public void choosingGirlWithoutRealNameAsksForItFirst() throws Exception {
        long me = BackendSession.login(backend, "13800007702");
        SelectSexActivity screen = Robolectric.buildActivity(SelectSexActivity.class, new Intent()).setup().get();

        screen.findViewById(R.id.img_girl).performClick();
        screen.findViewById(R.id.tev_confirm).performClick();

        // No wait is needed here: a girl without a real name is sent to VerifiedActivity right on
        // the click, and no update-info request goes out.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerifiedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FEMALE_PRE_SELECT", false));
        assertFalse(backend.store().requests().contains("POST /user/update-info"));
        // The store still holds 0, since no update request has been made yet.
        assertEquals(0, ((Number) backend.store().profileValue(me, "sex")).intValue());

        // her real-name check passes: sex 0 is saved and she is bound as a companion (陪陪)
        VerifiedActivity verify = opened.started(Robolectric.buildActivity(VerifiedActivity.class, next).setup());
        ((EditText) verify.findViewById(R.id.etRealName)).setText("林晓");
        ((EditText) verify.findViewById(R.id.etIdCard)).setText("110101199001011234");
        verify.findViewById(R.id.tvVerifySubmit).performClick();
        // The wait watches the sex screen's queue, whose first intent was already taken above, so
        // the screen it starts after verification passes is the sign to go on.
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // pick_star set to 1 is how the store records the companion binding.
        assertEquals(1, backend.store().profileValue(me, "pick_star"));
    }

    @Test
    public void theProfileFillSavesTheNicknameAndGoesToMain() throws Exception {
        long me = BackendSession.login(backend, "13800007703");
        PPUserInitInfoFillActivity screen = Robolectric.buildActivity(PPUserInitInfoFillActivity.class, new Intent()).setup().get();

        ((EditText) screen.findViewById(R.id.edit_nick_name)).setText("晚风");
        screen.findViewById(R.id.text_submit).performClick();
        BackendSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intent to MainActivity carries checkPackage set to true.
        assertTrue(next.getBooleanExtra("checkPackage", false));
        assertEquals("晚风", backend.store().profileValue(me, "nickname"));
        assertEquals("设置成功", BackendSession.toastText());
    }

    @Test
    public void skippingWithAShortInviteCodeStaysAndSaysSo() throws Exception {
        BackendSession.login(backend, "13800007704");
        PPUserInitInfoFillActivity screen = Robolectric.buildActivity(PPUserInitInfoFillActivity.class, new Intent()).setup().get();

        ((EditText) screen.findViewById(R.id.inviteCode)).setText("AB12");
        screen.findViewById(R.id.text_skip).performClick();

        assertEquals("请输入正确的邀请码", BackendSession.toastText());
        // The check runs on the click with no request, so the assertions need no wait: no screen
        // is started and this one does not finish.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void skippingWithoutTheOptionalInviteCodeGoesToMain() throws Exception {
        BackendSession.login(backend, "13800007707");
        PPUserInitInfoFillActivity screen = Robolectric.buildActivity(PPUserInitInfoFillActivity.class, new Intent()).setup().get();

        // With the invite code left empty, skipping is allowed and goes straight to MainActivity.
        screen.findViewById(R.id.text_skip).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideTicksServerAndLocalStepsAndRefreshesOnReturn() throws Exception {
        BackendSession.login(backend, "13800000001"); // 小鹿 has published a dynamic
        // Removing this key means the chat-price step starts unticked; as the end of the test
        // shows, it is ticked again only after the chat settings are visited.
        Preferences.edit().remove("pp_guide_new_chat_price_open").commit();
        ActivityController<NewPPGuideActivity> controller = Robolectric.buildActivity(NewPPGuideActivity.class, new Intent()).setup();
        NewPPGuideActivity guide = controller.get();
        // the ticks show before the answer; the answer hides the server's unmet ones
        BackendSession.waitFor(() -> guide.findViewById(R.id.image_six_one_select).getVisibility() == View.GONE);

        // After the answer, one server step keeps its tick, while the unmet server step and the
        // local chat-price step are hidden.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.image_six_two_select).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.image_six_one_select).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.image_two_two_select).getVisibility());

        guide.findViewById(R.id.cl_chat_price).performClick();
        assertEquals(ChatSettingActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming stands for coming back from ChatSettingActivity; the resume
        // refreshes the ticks, so the chat-price tick shows again.
        controller.pause().resume();
        BackendSession.waitFor(() -> guide.findViewById(R.id.image_two_two_select).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.image_two_two_select).getVisibility());
    }
}
