/*
 * Opens PersonInfoActivity the way PPUIManager.openPersonInfo starts it and checks the
 * PPPersonalInfoFragment it hosts against a BackendStub. The checks cover which requests the page
 * sends, what the stub's store records after follow, block, remark, greeting, video unlock and
 * delete, and which screens the page starts. Most tests replay the intent recorded on a throwaway
 * caller into a real activity through open, then wait for the page title to show a nickname before
 * touching anything. Several tests sign in as an owner to seed the store and then sign in again as
 * a viewer, so the profile is seen by another user.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.airbnb.lottie.LottieAnimationView;
import com.elvedor.android.PPConstant;
import com.elvedor.android.adapter.PPPersonVideoAdapter;
import com.elvedor.android.adapter.PPVideoAdapter;
import com.elvedor.android.fragment.PPPersonalInfoFragment;
import com.elvedor.android.manager.PPUIManager;
import com.elvedor.android.model.UploadMoodViewModel;
import com.elvedor.android.view.VideoPlayView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Photo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The profile job: PersonInfoActivity as PPUIManager starts it, showing the profile the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    /**
     * Replaced in every setUp by a fresh stub. Tests read requests, follows, blocks, coins and
     * photos from its store.
     */
    private BackendStub backend;
    /**
     * Used only to build the intent for the screen opened without user ids.
     */
    private Application app;
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        backend = BackendSession.start();
    }

    /**
     * Wraps the varargs ids in the ArrayList the manager takes, passing zeros and false for its
     * remaining arguments. Returns the activity built from the intent the caller recorded.
     */
    private PersonInfoActivity open(String... ids) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPUIManager.INSTANCE.openPersonInfo(new ArrayList<>(Arrays.asList(ids)), caller, 0, 0, false, false);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return screens.started(Robolectric.buildActivity(PersonInfoActivity.class, started).setup());
    }

    /** 小鹿's (10001) profile, once its page shows her name. */
    private PPPersonalInfoFragment openLoadedProfileOf10001() throws InterruptedException {
        return openLoadedProfile("10001", "小鹿");
    }

    /** A user's profile, once its page shows the user's name. */
    private PPPersonalInfoFragment openLoadedProfile(String id, String name) throws InterruptedException {
        // The fragment sits in mFMControl. The profile loads asynchronously, so the title is
        // waited on before callers start tapping the page.
        PersonInfoActivity activity = open(id);
        PPPersonalInfoFragment fragment =
                (PPPersonalInfoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mFMControl);
        TextView title = fragment.requireView().findViewById(R.id.tev_title);
        // contentEquals compares against the CharSequence that getText returns, which need not be
        // a String.
        BackendSession.waitFor(() -> name.contentEquals(title.getText()));
        return fragment;
    }

    @Test
    public void profileOfTheListedUserIsShownAndRequestedFromTheBackend() throws Exception {
        // The request count is taken first so requestsSince sees only what this screen sent, not
        // calls made earlier in the session.
        int before = backend.store().requests().size();
        PersonInfoActivity activity = open("10001");
        BackendSession.waitFor(() -> backend.store().requestsSince(before).contains("GET /pick_star/info"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mFMControl) instanceof PPPersonalInfoFragment);
        assertTrue(backend.store().requestsSince(before).contains("GET /pick_star/info"));
    }

    /** A user's tap at the middle of the view, dispatched to its window as the screen would. */
    private static void tap(View view) {
        // getLocationInWindow gives window-relative coordinates, which is what the root view's
        // dispatchTouchEvent expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point reads as a tap. The tap reaches the
        // view only if nothing drawn over that point takes the touch first.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void followChatAndCallSitOnScreenAndATapOnFollowRecordsTheFollow() throws Exception {
        long me = BackendSession.login(backend, "13800000002");
        // Follows are cleared here and again in finally, so this user's follow state does not leak
        // into other tests that sign in as the same user.
        backend.store().clearFollows(me);
        try {
            PPPersonalInfoFragment fragment = openLoadedProfileOf10001();
            View window = fragment.requireView().getRootView();
            // Each of the three buttons must be shown, non-empty and wholly inside the window, so
            // the real touch below lands on a visible follow button.
            for (int id : new int[] {R.id.img_follow, R.id.img_private_chat, R.id.img_pick_video}) {
                View button = fragment.requireView().findViewById(id);
                int[] at = new int[2];
                button.getLocationInWindow(at);
                assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
                assertTrue(at[0] >= 0 && at[1] >= 0
                        && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
            }
            ImageView follow = fragment.requireView().findViewById(R.id.img_follow);
            assertFalse(follow.isSelected());

            int before = backend.store().requests().size();
            // A dispatched touch rather than performClick, so an overlapping view or an off-screen
            // layout would make the test fail.
            tap(follow);
            // The selected state flips only after the backend answers, so it is waited on and then
            // asserted again.
            BackendSession.waitFor(follow::isSelected);

            assertTrue(backend.store().requestsSince(before).contains("GET /follow"));
            assertTrue(backend.store().followsOf(me).contains(10001L));
            assertTrue(follow.isSelected());
        } finally {
            backend.store().clearFollows(me);
        }
    }

    @Test
    public void blockFromTheMoreMenuRecordsTheBlockAndTheNextMenuOffersUnblock() throws Exception {
        long me = BackendSession.login(backend, "13800000002");
        backend.store().clearFollows(me);
        try {
            PPPersonalInfoFragment fragment = openLoadedProfileOf10001();

            int before = backend.store().requests().size();
            // The more menu opens as a dialog, and its block entry is clicked. The fragment's
            // loaded data is polled until its black flag is TRUE; Boolean.TRUE.equals also copes
            // with a null flag.
            fragment.requireView().findViewById(R.id.img_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tev_black).performClick();
            BackendSession.waitFor(() -> Boolean.TRUE.equals(fragment.getPersonInfoData().getBlack()));

            assertTrue(backend.store().requestsSince(before).contains("GET /follow/black"));
            assertTrue(backend.store().blocksOf(me).contains(10001L));
            // Follows were cleared at the start, so this shows that the block did not add a
            // follow.
            assertFalse(backend.store().followsOf(me).contains(10001L));
            // The menu is reopened from the same fragment, and its block entry now reads 取消拉黑.
            // This shows the label follows the recorded block.
            fragment.requireView().findViewById(R.id.img_more).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertEquals("取消拉黑", ((TextView) menu.findViewById(R.id.tev_black)).getText().toString());
            menu.dismiss();
        } finally {
            backend.store().clearFollows(me);
        }
    }

    @Test
    public void reportFromTheMoreMenuOpensTheReportScreenForTheProfile() throws Exception {
        BackendSession.login(backend, "13800000002");
        PPPersonalInfoFragment fragment = openLoadedProfileOf10001();

        fragment.requireView().findViewById(R.id.img_more).performClick();
        TextView report = ShadowDialog.getLatestDialog().findViewById(R.id.tev_report);
        assertEquals("举报", report.getText().toString());
        report.performClick();

        // The report screen is built from the intent the profile's activity started. It shows the
        // target's number and nickname taken from the loaded profile.
        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        UserReportActivity screen = Robolectric.buildActivity(UserReportActivity.class, started).setup().get();
        assertEquals("缘圈号：10001", ((TextView) screen.findViewById(R.id.text_target_user_no)).getText().toString());
        assertEquals("小鹿", ((TextView) screen.findViewById(R.id.text_target_user_name)).getText().toString());
    }

    @Test
    public void aRemarkSetFromTheMoreMenuNamesTheUserOnTheNextProfileLoad() throws Exception {
        BackendSession.login(backend, "13900000301"); // a viewer of its own: the remark is theirs alone
        PPPersonalInfoFragment fragment = openLoadedProfileOf10001();
        fragment.requireView().findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tev_remark).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit_remark)).setText("海边的小鹿");
        // The remark replaces the title on this page once the backend accepts it.
        remark.findViewById(R.id.text_ok).performClick();
        TextView title = fragment.requireView().findViewById(R.id.tev_title);
        BackendSession.waitFor(() -> "海边的小鹿".contentEquals(title.getText()));

        // A second profile screen waits for the remark, not the nickname, as its title, so the
        // remark must come back from the backend on a fresh load.
        PPPersonalInfoFragment again = openLoadedProfile("10001", "海边的小鹿");
        assertEquals("海边的小鹿", ((TextView) again.requireView().findViewById(R.id.tev_title)).getText().toString());
    }

    /**
     * A fixed 360 by 640 dp screen and native graphics give views real sizes and decode bitmaps.
     * The size checks and the BitmapDrawable checks below depend on both.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anotherUserSeesTheAvatarAndTheAlbumAndOpensItInTheGallery() throws Exception {
        long owner = BackendSession.login(backend, "13900000371"); // an album owner of its own
        backend.store().setProfileValue(owner, "nickname", "晴天");
        List<String> pictures = new ArrayList<>();
        for (int seed = 0; seed < 3; seed++) {
            File jpeg = File.createTempFile("album", ".jpg");
            BackendSession.photo(jpeg, seed, 64);
            pictures.add("file://" + jpeg.getAbsolutePath());
        }
        // The first picture becomes the avatar and the other two the album, so the album tab
        // counts 2 and the gallery lists pictures 1 and 2 only.
        backend.store().setProfileValue(owner, "pic", pictures.get(0));
        backend.store().addPhoto(owner, pictures.get(1));
        backend.store().addPhoto(owner, pictures.get(2));
        BackendSession.login(backend, "13900000372"); // the viewer, with a token of their own

        PPPersonalInfoFragment fragment = openLoadedProfile(String.valueOf(owner), "晴天");
        View root = fragment.requireView().getRootView();
        // the avatar fills the picture strip's page
        View strip = fragment.requireView().findViewById(R.id.mPicBanner);
        BackendSession.waitFor(() -> ScreenText.first(strip, ImageView.class) != null
                && ScreenText.first(strip, ImageView.class).getDrawable() instanceof BitmapDrawable);
        ImageView avatar = ScreenText.first(strip, ImageView.class);
        // The avatar matching the strip's width and height shows that it fills the page.
        assertEquals(strip.getWidth(), avatar.getWidth());
        assertEquals(strip.getHeight(), avatar.getHeight());
        TextView albumTab = ScreenText.find(root, "相册(2)");
        assertNotNull(albumTab);

        ScreenText.tap(albumTab);
        RecyclerView album = fragment.requireView().findViewById(R.id.mRVPhoto);
        BackendSession.waitFor(() -> album.getChildCount() == 2 && album.getChildAt(0).isShown());
        // Tapping the second of the two album items opens the gallery at that index, so its
        // counter reads 2/2.
        ScreenText.tap(album.getChildAt(1));

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        PPGalleryActivity gallery = Robolectric.buildActivity(PPGalleryActivity.class, started).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.id_gallery_top_right_btn)).getText().toString());
        // The gallery's list lives in static PPConstant.photos. It must hold the album URLs in
        // order, without the avatar.
        assertEquals(pictures.subList(1, 3), PPConstant.photos.stream().map(Photo::getUrl).collect(Collectors.toList()));
        // the tapped photo shows (the gallery loads the page it turns to)
        ViewPager pager = gallery.findViewById(R.id.id_gallery_pager);
        // Counts the pager's child pages whose photo has a decoded bitmap; the check expects
        // exactly one.
        IntSupplier shown = () -> (int) IntStream.range(0, pager.getChildCount()).filter(i ->
                ((ImageView) pager.getChildAt(i).findViewById(R.id.image_photo)).getDrawable() instanceof BitmapDrawable).count();
        BackendSession.waitFor(() -> shown.getAsInt() == 1);
        assertEquals(1, shown.getAsInt());
    }

    @Test
    public void anotherUserSeesAnUploadedVideoInTheProfilesVideoTab() throws Exception {
        long owner = BackendSession.login(backend, "13900000451"); // a video owner of its own
        backend.store().setProfileValue(owner, "nickname", "小溪");
        File clip = File.createTempFile("clip", ".mp4");
        BackendSession.photo(clip, 7, 64);
        backend.store().addPhoto(owner, "file://" + clip.getAbsolutePath()); // a photo of the album, not a video
        // Uploads while still signed in as the owner. False marks the clip as not private, unlike
        // the true used for private uploads in later tests.
        new UploadMoodViewModel().uploadMedia("upload_video", clip.getAbsolutePath(), false);
        // The store then holds two items, the photo and the video. Waiting for that count makes
        // sure the upload landed before the session switches user.
        BackendSession.waitFor(() -> backend.store().photoIds(owner).size() == 2);
        BackendSession.login(backend, "13900000452"); // the viewer

        PPPersonalInfoFragment fragment = openLoadedProfile(String.valueOf(owner), "小溪");
        // The tab label counts only the video, 1, even though the store holds two items.
        ScreenText.tap(ScreenText.find(fragment.requireView().getRootView(), "小视频(1)"));
        RecyclerView videos = fragment.requireView().findViewById(R.id.mRVVideo);
        List<?> listed = ((PPPersonVideoAdapter) videos.getAdapter()).getData();
        BackendSession.waitFor(() -> !listed.isEmpty() && videos.getChildAt(0).isShown());
        assertEquals(1, listed.size());
        ScreenText.tap(videos.getChildAt(0));

        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        // The player screen gets the owner's id under EXTRA_VIDEO_USER_ID. The default of 0 makes
        // a missing extra fail.
        assertEquals(owner, started.getLongExtra("EXTRA_VIDEO_USER_ID", 0));
    }

    @Test
    public void anotherUserUnlocksAPrivateVideoForLemonsOnceAndThenOpensIt() throws Exception {
        long owner = BackendSession.login(backend, "13900000453");
        backend.store().setProfileValue(owner, "nickname", "小雨");
        File clip = File.createTempFile("clip", ".mp4");
        BackendSession.photo(clip, 8, 64);
        new UploadMoodViewModel().uploadMedia("upload_video", clip.getAbsolutePath(), true); // 私密
        BackendSession.waitFor(() -> backend.store().photoIds(owner).size() == 1);
        long viewer = BackendSession.login(backend, "13900000454");
        // 1500 coins cover one unlock at 1000 but not two, leaving 500.
        backend.store().setCoins(viewer, 1500);

        // The profile is opened twice. The first round pays to unlock, and the second must open
        // the video directly without paying again.
        for (int open = 0; open < 2; open++) {
            PPPersonalInfoFragment fragment = openLoadedProfile(String.valueOf(owner), "小雨");
            ScreenText.tap(ScreenText.find(fragment.requireView().getRootView(), "小视频(1)"));
            RecyclerView videos = fragment.requireView().findViewById(R.id.mRVVideo);
            List<?> listed = ((PPPersonVideoAdapter) videos.getAdapter()).getData();
            BackendSession.waitFor(() -> !listed.isEmpty() && videos.getChildAt(0).isShown());
            ScreenText.tap(videos.getChildAt(0));
            if (open == 0) { // locked: the pay dialog, and nothing opens until its 解锁 is paid
                // peek leaves the queue untouched, so the check that nothing has started yet does
                // not consume anything.
                assertNull(shadowOf(fragment.requireActivity()).peekNextStartedActivity());
                Dialog pay = ShadowDialog.getLatestDialog();
                ScreenText.tap(ScreenText.find(pay.getWindow().getDecorView(), "解锁"));
                // The player starts only after the unlock is paid, so the started intent is waited
                // on.
                BackendSession.waitFor(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
                assertEquals("成功解锁私密视频", BackendSession.toastText());
            }
            Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(500, backend.store().coins(viewer)); // 1000 lemons, as the dialog says, paid once
        }
    }

    @Test
    public void aVideoOpenedFromTheProfileIsTheTappedOneAndALockedOneDoesNotPlayUnpaid() throws Exception {
        long owner = BackendSession.login(backend, "13900000455");
        backend.store().setProfileValue(owner, "nickname", "小河");
        File picture = File.createTempFile("album", ".jpg");
        BackendSession.photo(picture, 9, 64);
        backend.store().addPhoto(owner, "file://" + picture.getAbsolutePath()); // a photo of the album
        for (int seed = 10; seed < 12; seed++) { // a private video, then a public one
            File clip = File.createTempFile("clip", ".mp4");
            BackendSession.photo(clip, seed, 64);
            new UploadMoodViewModel().uploadMedia("upload_video", clip.getAbsolutePath(), seed == 10);
            // items equals seed minus 8, giving 2 after the private clip (seed 10) and 3 after the
            // public one (seed 11), since the album photo is counted too.
            int items = seed - 8;
            BackendSession.waitFor(() -> backend.store().photoIds(owner).size() == items);
        }
        BackendSession.login(backend, "13900000457"); // the viewer, who has paid for nothing

        PPPersonalInfoFragment fragment = openLoadedProfile(String.valueOf(owner), "小河");
        View root = fragment.requireView().getRootView();
        assertNotNull(ScreenText.find(root, "相册(1)")); // the album tab counts the photo alone
        ScreenText.tap(ScreenText.find(root, "小视频(2)"));
        RecyclerView videos = fragment.requireView().findViewById(R.id.mRVVideo);
        List<?> listed = ((PPPersonVideoAdapter) videos.getAdapter()).getData();
        // Waits until both rows exist and the second is shown, since both rows are tapped below.
        BackendSession.waitFor(() -> listed.size() == 2 && videos.getChildAt(1).isShown());
        // the locked video: the pay dialog, and no player opens
        ScreenText.tap(videos.getChildAt(0));
        // The locked video starts nothing; the pay dialog with 解锁 appears instead and is dismissed
        // unpaid.
        assertNull(shadowOf(fragment.requireActivity()).peekNextStartedActivity());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenText.find(pay.getWindow().getDecorView(), "解锁"));
        pay.dismiss();

        // the public video opens in the player, on the page of that video
        ScreenText.tap(videos.getChildAt(1));
        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        VideoDetailActivity detail = screens.started(Robolectric.buildActivity(VideoDetailActivity.class, started).setup());
        ViewPager2 pager = detail.findViewById(R.id.viewPager2);
        PPVideoAdapter pages = (PPVideoAdapter) pager.getAdapter();
        BackendSession.waitFor(() -> pages.getItemCount() > 0);
        // The detail pager holds the two videos and leaves out the album photo. It opens on the
        // tapped video, whose URL must match the second listed item.
        assertEquals(2, pages.getItemCount()); // the videos alone, as the tab listed them
        assertEquals(((Photo) listed.get(1)).getUrl(), pages.getPhotos().get(pager.getCurrentItem()).getUrl());
        // and its player, placed on that page, plays the tapped video
        BackendSession.waitFor(() -> ScreenText.first(detail.getWindow().getDecorView(), VideoPlayView.class) != null);
        VideoPlayView player = ScreenText.first(detail.getWindow().getDecorView(), VideoPlayView.class);
        // Reads the URI of the player's current media item, which shows the player was loaded with
        // the tapped video.
        assertEquals(((Photo) listed.get(1)).getUrl(),
                player.getVideoPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // swiped on to the locked video's page, the player gets nothing of it to play
        pager.setCurrentItem(0, false);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so page 0's view
        // is found through that RecyclerView's layout manager.
        RecyclerView pagesView = (RecyclerView) pager.getChildAt(0);
        // The player moves into page 0's video_container but keeps the public video's URI, so the
        // locked video is given nothing to play.
        BackendSession.waitFor(() -> pagesView.getLayoutManager().findViewByPosition(0) != null
                && pagesView.getLayoutManager().findViewByPosition(0).findViewById(R.id.video_container) == player.getParent());
        assertSame(pagesView.getLayoutManager().findViewByPosition(0).findViewById(R.id.video_container), player.getParent());
        assertEquals(((Photo) listed.get(1)).getUrl(),
                player.getVideoPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aUsersGreetingOnAProfileIsSentAndPlaysTheGiftAnimation() throws Exception {
        long me = BackendSession.login(backend, "13800000002");
        PPPersonalInfoFragment fragment = openLoadedProfileOf10001();
        LottieAnimationView gift = fragment.requireView().findViewById(R.id.img_anim);
        // No composition before the tap shows that the animation comes from the greeting and not
        // from loading the page.
        assertNull(gift.getComposition());
        int before = backend.store().requests().size();

        fragment.requireView().findViewById(R.id.ivCupid).performClick();
        // The animation appears asynchronously after ivCupid is clicked, so it is waited on.
        BackendSession.waitFor(() -> gift.getComposition() != null);

        assertTrue(backend.store().requestsSince(before).contains("GET /chat/chatUp"));
        assertTrue(backend.store().greeted(me, 10001L));
        // no gift named: the love letter's animation, played once and then hidden
        assertNotNull(gift.getComposition());
        // The image-assets folder tells which animation was loaded.
        assertEquals("love_paper/images", gift.getImageAssetsFolder());
    }

    @Test
    public void aCompanionsGreetingOnAProfileReachesTheChat() throws Exception {
        long me = BackendSession.login(backend, "13800000001");
        UserInfoResult mine = Cache.getUserInfo();
        // The cached user info is changed to pickStar 1 before the screen opens, which sets this
        // test apart from the greeting test above.
        mine.getData().setPickStar(1);
        Cache.setUserInfo(mine);
        // Resetting and then connecting the IM client as this user gives the chat an empty start,
        // so the greeting is its first message.
        RongIMClient.getInstance().reset();
        RongIM.connect(String.valueOf(me), null);
        PPPersonalInfoFragment fragment = openLoadedProfile("10002", "阿哲");

        fragment.requireView().findViewById(R.id.ivCupid).performClick();
        List<Message> chat = BackendSession.chatWith("10002");

        assertTrue(backend.store().greeted(me, 10002L));
        assertEquals("你好呀，很高兴认识你", ((TextMessage) chat.get(0).getContent()).getContent());
        // the greeting's animation asset parses and plays
        assertNotNull(((LottieAnimationView) fragment.requireView().findViewById(R.id.mIVAccost)).getComposition());
    }

    @Test
    public void withoutUserIdsTheScreenCloses() {
        Intent intent = new Intent(app, PersonInfoActivity.class);
        // An intent with no user id list makes the activity finish during setup.
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachVideoTheOwnerDeletesLowersTheVideoTabCount() throws Exception {
        long owner = BackendSession.login(backend, "13900000458");
        backend.store().setProfileValue(owner, "nickname", "小溪");
        for (int seed = 20; seed < 22; seed++) {
            File clip = File.createTempFile("clip", ".mp4");
            BackendSession.photo(clip, seed, 64);
            new UploadMoodViewModel().uploadMedia("upload_video", clip.getAbsolutePath(), false);
            // items equals seed minus 19, giving 1 and then 2, since this owner has videos only.
            int items = seed - 19;
            BackendSession.waitFor(() -> backend.store().photoIds(owner).size() == items);
        }

        PPPersonalInfoFragment fragment = openLoadedProfile(String.valueOf(owner), "小溪");
        View root = fragment.requireView().getRootView();
        ScreenText.tap(ScreenText.find(root, "小视频(2)"));
        RecyclerView videos = fragment.requireView().findViewById(R.id.mRVVideo);
        // Each round long-presses the first video, picks delete, confirms, and waits for the tab
        // label to drop by one: 2 to 1, then 1 to 0.
        for (String left : new String[] {"小视频(1)", "小视频(0)"}) {
            BackendSession.waitFor(() -> videos.getChildCount() > 0 && videos.getChildAt(0).isShown());
            videos.getChildAt(0).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mTVDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tev_confirm).performClick();
            BackendSession.waitFor(() -> ScreenText.find(root, left) != null);
        }
        // Both deletions reached the store, not only the tab label.
        assertEquals(0, backend.store().photoIds(owner).size());
        assertNotNull(ScreenText.find(root, "小视频(0)"));
    }

    @Test
    public void theLoveHouseIconOnHerProfileEntersTheirHouse() throws Exception {
        long me = BackendSession.login(backend, "13800000002"); // 阿哲
        // Clears this user's love houses and then opens one with 10001, so the profile has a house
        // to show; finally clears them again.
        backend.store().clearLoveHouses(me);
        backend.store().openLoveHouse(me, 10001L);
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPUIManager.INSTANCE.openPersonInfo(new ArrayList<>(Arrays.asList("10001")), caller, 0, 0, false, false);
        // Built here, not through open, so this test holds the controller and destroys the screen
        // itself in finally.
        ActivityController<PersonInfoActivity> profile =
                Robolectric.buildActivity(PersonInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        try {
            PPPersonalInfoFragment fragment =
                    (PPPersonalInfoFragment) profile.get().getSupportFragmentManager().findFragmentById(R.id.mFMControl);
            View house = fragment.requireView().findViewById(R.id.iv_love_house);
            // The icon's visibility is waited on before it is clicked.
            BackendSession.waitFor(house::isShown);
            house.performClick();
            BackendSession.waitFor(() -> shadowOf(profile.get()).peekNextStartedActivity() != null);

            Intent started = shadowOf(profile.get()).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
            // The web screen gets the love-house home URL with the profile's id appended.
            assertEquals(PPConstant.LOVE_HOUSE_HOME_URL + "10001", started.getStringExtra("REQUEST_URL"));
        } finally {
            profile.pause().stop().destroy();
            backend.store().clearLoveHouses(me);
        }
    }
}
