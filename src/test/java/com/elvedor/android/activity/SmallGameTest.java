/*
 * Exercises the small-game screens against a stub backend, with a logged-in player and a bare host
 * activity set up before each test. The game centre is opened from the host's started intent and
 * checked for the account name, game slots and bean exchanges. The match test walks matching, the
 * accept message on the event bus, the game screen's loaded page and quitting. The last two tests
 * open the game screen straight from an accept-message extra and push notifications at it through
 * DataChangeNotification, idling the main looper so that they are handled.
 */
package com.elvedor.android.activity;

import static com.welnotix.android.host.BackendSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Small games: the game centre shows the player's game account from the backend; a random match
 * is asked for, and when the match message arrives the game screen opens with the player's game
 * page; leaving the game tells the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallGameTest {
    private BackendStub backend;
    private long me;
    private Activity host;
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend and a logged-in player whose id, me, later appears in
        // expected names and game URLs.
        backend = BackendSession.start();
        me = BackendSession.login(backend, "13900000631");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gameCentreShowsThePlayersGameAccount() throws Exception {
        GameCenterActivity.Companion.start(host);
        GameCenterActivity centre = Robolectric.buildActivity(GameCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = centre.findViewById(R.id.textUserName);
        // The name label stays empty until the account arrives, so the wait marks the load.
        waitFor(() -> name.getText().length() > 0);

        // The expected name is 用户 followed by the player's id, and a new account shows 0 happy
        // beans.
        assertEquals("用户" + me, name.getText().toString());
        assertEquals("开心豆 0", ((TextView) centre.findViewById(R.id.textHappyBeansCount)).getText().toString());
    }

    @Test
    public void gameCentreListsItsGamesAndAnExchangeTurnsLemonsIntoHappyBeans() throws Exception {
        // 60 lemons are exactly the price of the 6000-bean exchange tapped below, so the balance
        // should end at 0.
        backend.store().setCoins(me, 60);
        GameCenterActivity.Companion.start(host);
        GameCenterActivity centre = screens.started(Robolectric.buildActivity(GameCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup());
        // what the app's lifecycle callback records for the resumed screen
        ActivityManager.getInstance().onActivityResumed(centre);
        View games = centre.findViewById(R.id.beansHappySessionGameListView);
        TextView beans = centre.findViewById(R.id.textHappyBeansCount);
        // The wait needs both the first game slot filled and the bean count shown, since either
        // may arrive last.
        waitFor(() -> ((ViewGroup) games.findViewById(R.id.flOne)).getChildCount() > 0 && beans.getText().length() > 0);
        // Each of the five slots holds exactly one game view.
        for (int slot : new int[] {R.id.flOne, R.id.flTwo, R.id.flThree, R.id.flFour, R.id.flFive}) {
            assertEquals(1, ((ViewGroup) games.findViewById(slot)).getChildCount());
        }

        ScreenText.tap(centre.findViewById(R.id.imageAddHappyBeans));
        // The exchange options sit in the dialog the add-beans button opens and are found by their
        // label text.
        View exchanges = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenText.tap(ScreenText.find(exchanges, "60蜜豆 兑换 6000开心豆"));
        waitFor(() -> "开心豆 6000".contentEquals(beans.getText()));

        assertEquals("开心豆 6000", beans.getText().toString());
        assertEquals(0, backend.store().coins(me));
        // the market's first item, a rose, for 1000 of them
        ScreenText.tap(centre.findViewById(R.id.textMarketExchangeOne));
        // 6000 beans less the 1000 this item costs leaves 5000.
        waitFor(() -> "开心豆 5000".contentEquals(beans.getText()));
        assertEquals("开心豆 5000", beans.getText().toString());
        assertEquals("兑换成功", BackendSession.toastText());
    }

    @Test
    public void aMatchOpensTheGameAndLeavingItIsReported() throws Exception {
        // Opening the matching screen asks the backend for a GOBANG match, which the stub records
        // with mode GENERAL.
        PPGameMatchingActivity.Companion.start(host, "GOBANG", false, false, false, false, null, null);
        PPGameMatchingActivity matching = Robolectric.buildActivity(PPGameMatchingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> !backend.store().matches().isEmpty());
        Map<String, Object> match = backend.store().matches().get(backend.store().matches().size() - 1);
        assertEquals("GOBANG", match.get("type"));
        assertEquals("GENERAL", match.get("mode"));

        // Each side gets the same price and income tables but its own game URL; the test expects
        // the invitee's URL, the one ending in this player's id, to be loaded.
        String prices = ",\"prices\":{\"AUDIO\":30,\"VIDEO\":60},\"incomes\":{\"AUDIO\":15,\"VIDEO\":30}";
        String json = "{\"game_type\":\"GOBANG\",\"invite_id\":\"inv-631\",\"mode\":\"GENERAL\",\"mode_arg\":{},"
                + "\"launch_info\":{\"id\":10001,\"nickname\":\"小鹿\",\"game_url\":\"http://127.0.0.1/game?u=10001\"" + prices + "},"
                + "\"invitee_info\":{\"id\":" + me + ",\"nickname\":\"我\",\"game_url\":\"http://127.0.0.1/game?u=" + me + "\"" + prices + "}}";
        InviteGameAcceptMessage accept = new InviteGameAcceptMessage(json.getBytes(StandardCharsets.UTF_8));
        // The accept message from user 10001 reaches the matching screen on the MM:JoinGame bus
        // channel, after which the screen finishes and starts the game screen.
        LiveEventBus.get("MM:JoinGame", Message.class).post(Message.obtain("10001", Conversation.ConversationType.PRIVATE, accept));
        waitFor(matching::isFinishing);

        Intent started = shadowOf(matching).getNextStartedActivity();
        PPGamePlayingActivity game = Robolectric.buildActivity(PPGamePlayingActivity.class, started).setup().get();
        android.webkit.WebView page = game.findViewById(R.id.gameWebView);
        // The web view's shadow records the last URL loaded.
        assertEquals("http://127.0.0.1/game?u=" + me, ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(page)).getLastLoadedUrl());

        // Quitting with the match's invite id must add that id to the stub's quit list and close
        // the screen.
        game.quitGame("inv-631");
        waitFor(game::isFinishing);
        assertTrue(backend.store().quitGames().contains("inv-631"));
    }

    /** An emoji message that names no sender leaves the game screen running. */
    @Test
    public void anEmojiWithoutASenderDoesNotCrashTheGameScreen() throws Exception {
        // Neither player has a nickname here; the shared fragment gives both sides prices, incomes
        // and one game URL.
        String user = ",\"prices\":{\"AUDIO\":30,\"VIDEO\":60},\"incomes\":{\"AUDIO\":15,\"VIDEO\":30},\"game_url\":\"http://127.0.0.1/game\"";
        String json = "{\"game_type\":\"GOBANG\",\"invite_id\":\"inv-633\",\"mode\":\"GENERAL\",\"mode_arg\":{},"
                + "\"launch_info\":{\"id\":10001" + user + "},\"invitee_info\":{\"id\":" + me + user + "}}";
        Intent intent = new Intent(host, PPGamePlayingActivity.class)
                .putExtra("INVITE_GAME_ACCEPT_MESSAGE", new InviteGameAcceptMessage(json.getBytes(StandardCharsets.UTF_8)));
        ActivityController<PPGamePlayingActivity> game = Robolectric.buildActivity(PPGamePlayingActivity.class, intent).setup();
        // Only the emoji id is set, so nothing on the message says who sent it.
        com.welnotix.android.cloudapi.data.Message.SmallGameEmojiMsg emoji = new com.welnotix.android.cloudapi.data.Message.SmallGameEmojiMsg();
        emoji.data = new com.welnotix.android.cloudapi.data.Message.SmallGameEmojiMsg.Data();
        emoji.data.emoji_id = "1";

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SMALL_GAME_EMOJI_MSG, emoji);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!game.get().isFinishing());
        // Running the rest of the lifecycle ends the screen within the test.
        game.pause().stop().destroy();
    }

    /** The game screen's gift layer lies over the whole screen: a top-half web gift plays in its top half. */
    @Test
    public void aTopHalfWebGiftPlaysInTheGameScreensTopHalf() throws Exception {
        String user = ",\"prices\":{\"AUDIO\":30,\"VIDEO\":60},\"incomes\":{\"AUDIO\":15,\"VIDEO\":30},\"game_url\":\"http://127.0.0.1/game\"";
        String json = "{\"game_type\":\"GOBANG\",\"invite_id\":\"inv-632\",\"mode\":\"GENERAL\",\"mode_arg\":{},"
                + "\"launch_info\":{\"id\":10001" + user + "},\"invitee_info\":{\"id\":" + me + user + "}}";
        Intent intent = new Intent(host, PPGamePlayingActivity.class)
                .putExtra("INVITE_GAME_ACCEPT_MESSAGE", new InviteGameAcceptMessage(json.getBytes(StandardCharsets.UTF_8)));
        ActivityController<PPGamePlayingActivity> game = Robolectric.buildActivity(PPGamePlayingActivity.class, intent).setup();
        // A minimal page file in the cache directory serves as the finished H5 download that the
        // gift notice points at.
        File page = new File(host.getCacheDir(), "heart/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html></html>".getBytes());

        // The notice tags the file as a gift that plays in the top half of the screen.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED,
                new SwfInfo(null, page.getAbsolutePath(), SwfInfo.TAG_GIFT, SwfInfo.GIFT_PLAY_AREA_TOP_HALF));
        shadowOf(Looper.getMainLooper()).idle();

        // The gift layer's first child is the web view made for that gift.
        View web = ((ViewGroup) game.get().findViewById(R.id.layGiftParent)).getChildAt(0);
        int[] at = new int[2];
        web.getLocationInWindow(at);
        // Its top edge sits at window y 0, and its height is half the decor view's with integer
        // division, so a 641-pixel decor view gives 320.
        assertEquals(0, at[1]);
        assertEquals(game.get().getWindow().getDecorView().getHeight() / 2, web.getHeight());
        game.pause().stop().destroy();
    }
}
