/*
 * Tests the help-centre screen against the backend stub. The first test opens the account-appeal
 * page and goes back, checking the title and the fragment in the container at each step. The
 * second test searches the question list and checks the filtered and empty results. The main
 * looper is idled, or the test waits, after each action, because fragment changes, title updates
 * and backend answers arrive as posted work.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvedor.android.fragment.CSQuestionAccountAppealFragment;
import com.elvedor.android.fragment.CSQuestionSearchFragment;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IM job (help centre): the account-appeal entry stacks its page with its title; back returns to the home title. */
@RunWith(RobolectricTestRunner.class)
public class CSQuestionActivityTest {
    /**
     * The second test builds its activity through this rule's started method.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void appealPageOpensAndBackRestoresTheHomeTitle() {
        BackendSession.start();
        CSQuestionActivity screen = Robolectric.buildActivity(CSQuestionActivity.class).setup().get();
        // Lets the posted startup work finish before the first tap.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.textBanAppeal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.textTitle);
        assertEquals("账号申诉", title.getText().toString());
        // The appeal entry replaces the container's fragment, not just its title.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CSQuestionAccountAppealFragment);

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the appeal page, and the same title view shows the home title again.
        assertEquals("我的客服", title.getText().toString());
    }

    /** 搜索问题 → "充值" lists the seeded 充值未到账？ alone; a word no title holds shows the empty list's words and no second search field. */
    @Test
    public void searchListsTheQuestionsWhoseTitleHoldsTheWord() throws Exception {
        BackendSession.start();
        CSQuestionActivity opened = screens.started(Robolectric.buildActivity(CSQuestionActivity.class).setup());
        ScreenText.tap(opened.findViewById(R.id.textQuestionSearch));
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CSQuestionSearchFragment);
        View page = opened.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView();
        // Before any search, the full seeded list is shown, with 充值未到账？ third as "3.".
        BackendSession.waitFor(() -> ScreenText.find(page, "3.充值未到账？") != null);

        EditText field = page.findViewById(R.id.editQuestionSearch);
        field.setText("充值");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After the search it is the only match, so it is numbered 1; the numbers follow each
        // entry's place in the shown list.
        BackendSession.waitFor(() -> ScreenText.find(page, "1.充值未到账？") != null);
        assertNotNull(ScreenText.find(page, "1.充值未到账？"));
        // A seeded title without the word is filtered out.
        assertNull(ScreenText.find(page, "如何修改昵称"));

        field.setText("退款");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendSession.waitFor(() -> ScreenText.find(page, "没有找到相关问题") != null);
        // The empty-state row holds no EditText, so the page shows only its own search field.
        View empty = ScreenText.row(ScreenText.find(page, "没有找到相关问题"));
        assertNull(ScreenText.first(empty, EditText.class));
        // The earlier result is gone once the empty state shows.
        assertNull(ScreenText.find(page, "充值未到账"));
    }
}
