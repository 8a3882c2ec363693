package com.elvedor.android.helper;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvedor.android.activity.PPGameMatchingActivity;
import com.elvedor.android.activity.PPGamePlayingActivity;
import com.elvedor.android.dialog.SmallGameOverReslutDlg;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game festival's random match (randomMatchGame): a festival game played on a ticket ends, the
 * game-over dialog's "again" asks the backend for the player's entry tickets; with none left the
 * ticket dialog offers one for lemons, and buying it starts the match.
 */
@RunWith(RobolectricTestRunner.class)
public class PPSmallGameHelperTest {

    @Test
    public void playingAgainAfterAFestivalGameBuysATicketAndStartsTheMatch() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13900000633");
        backend.store().setCoins(me, 100);
        String user = ",\"prices\":{\"AUDIO\":30,\"VIDEO\":60},\"incomes\":{\"AUDIO\":15,\"VIDEO\":30},\"game_url\":\"http://127.0.0.1/game\"";
        String json = "{\"game_type\":\"GOBANG\",\"invite_id\":\"inv-633\",\"mode\":\"GAME_ACTIVITY\",\"mode_arg\":{},"
                + "\"launch_info\":{\"id\":10001" + user + "},\"invitee_info\":{\"id\":" + me + user + "}}";
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), PPGamePlayingActivity.class)
                .putExtra("INVITE_GAME_ACCEPT_MESSAGE", new InviteGameAcceptMessage(json.getBytes(StandardCharsets.UTF_8)))
                .putExtra("IS_IN_GAMEACTIVITY_DAYS", true)
                .putExtra("IS_USE_TICKET", true);
        // the activity tracker the app's start registers (the dialogs open on its current activity);
        // each test has a new Application, and the tracker is made only once
        ((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .registerActivityLifecycleCallbacks(com.welnotix.android.framework.base.ActivityManager.getInstance());
        PPGamePlayingActivity game = Robolectric.buildActivity(PPGamePlayingActivity.class, intent).setup().get();

        // the game page tells the app the game is over
        Object page = shadowOf((android.webkit.WebView) game.findViewById(R.id.gameWebView)).getJavascriptInterface("ppGame");
        page.getClass().getMethod("gameOverNotifyToAndroid").invoke(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmallGameOverReslutDlg);
        ShadowDialog.getLatestDialog().findViewById(R.id.playAgainBtn).performClick();

        waitFor(() -> "入场券不足".equals(title(ShadowDialog.getLatestDialog())));
        assertEquals("入场券不足", title(ShadowDialog.getLatestDialog()));
        TextView buy = ShadowDialog.getLatestDialog().findViewById(R.id.tev_cancel);
        assertEquals("10柠檬买券", buy.getText().toString());
        buy.performClick();

        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent matching = shadowOf(game).getNextStartedActivity();
        assertEquals(PPGameMatchingActivity.class.getName(), matching.getComponent().getClassName());
        assertEquals(90, backend.store().coins(me));
        assertTrue(matching.getExtras().toString().contains("GOBANG"));
    }

    private static String title(Dialog dialog) {
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tev_title);
        return title == null ? "" : title.getText().toString();
    }
}
