/*
 * Hosts PPUserHomeFragment in a bare activity after logging in, then exercises two paths: the
 * marriage-lottery float and the recommend list. The lottery test taps the float and finds the
 * dialog the fragment adds to its child fragment manager under the tag MarriageLottery. It taps
 * the draw button and advances the main looper until the 解签 button appears. It then taps that
 * button and compares the shown explanation with the backend stub's lot whose sign matches the
 * drawn one. The list test waits for a known user and counts the rows of the RecyclerView holding
 * that user.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.elvedor.android.dialog.MarriageLotteryDialog;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.time.Duration;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's home tab for a user: PPUserHomeFragment's recommend list shows the backend's other users. */
@RunWith(RobolectricTestRunner.class)
public class PPUserHomeFragmentTest {
    /**
     * JUnit applies this rule around each test; the lottery test registers its activity with it
     * through started(...).
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void theLotteryFloatDrawsALotAndShowsItsExplanation() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        AppCompatActivity screen = screens.started(Robolectric.buildActivity(AppCompatActivity.class).setup());
        PPUserHomeFragment home = PPUserHomeFragment.newInstance();
        screen.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();

        ScreenText.tap(home.requireView().findViewById(R.id.svgaMarriageLottery));
        // Looked up by tag in the fragment's child manager, so the dialog must be shown there
        // under MarriageLottery; requireView throws if the dialog has no view yet.
        View dialog = ((MarriageLotteryDialog) home.getChildFragmentManager().findFragmentByTag("MarriageLottery")).requireView();
        ScreenText.tap(dialog.findViewById(R.id.imageBt));
        // the lot shows once the draw's animation has played (about 2 s)
        BackendSession.waitFor(() -> {
            // Each poll advances virtual main-looper time by 100 ms, so the draw animation of
            // about 2 s can play out; without this the animation's clock would not move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ScreenText.find(dialog, "解签") != null;
        });
        // The drawn sign is read before tapping, since it is the key used to find the matching lot
        // in the store.
        String sign = ((TextView) dialog.findViewById(R.id.textLotterySign)).getText().toString();
        ScreenText.tap(ScreenText.find(dialog, "解签"));

        // get() throws if no stored lot has the shown sign, which fails the test.
        Map<String, Object> lot = backend.store().marriageLots().stream().filter(l -> l.get("sign").equals(sign)).findFirst().get();
        TextView explanation = dialog.findViewById(R.id.textLotteryDetail);
        // isShown is true only when the view and all its ancestors are visible, so this checks
        // that the tap revealed the explanation.
        assertTrue(explanation.isShown());
        assertEquals(lot.get("explanation"), explanation.getText().toString());
    }

    @Test
    public void recommendListShowsTheOtherUsers() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002"); // 阿哲, a man: MainActivity gives him this home
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPUserHomeFragment.newInstance()).commitNow();
        View root = main.getWindow().getDecorView();

        // The recommend list loads asynchronously; this polls until 小鹿's name appears.
        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        assertNotNull(ScreenText.find(root, "小鹿"));
        // a row for each other user the backend holds (小鹿, 星星 and any signed up since)
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) ScreenText.row(ScreenText.find(root, "小鹿")).getParent();
        // At least two rather than exactly two, because the backend may hold more users than the
        // two named.
        org.junit.Assert.assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}
