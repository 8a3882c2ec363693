/*
 * Hosts PPDynamicFragment in a bare activity against a fresh test backend. The first test scrolls
 * the post list until a known post appears, checks its author fields, and likes it, watching for
 * the toast. The second uploads a photo through the app's uploader and publishes a love story with
 * it as user 10003. It then finds the story among the banner's pages, swipes to that page, checks
 * that the three cover slots lie side by side, and checks that the cover loads and opens the story
 * detail with the story id.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.elvedor.android.activity.PPLoverStoryDetailActivity;
import com.elvedor.android.base.PPImageUploader;
import com.elvedor.android.base.UploadCallback;
import com.elvedor.android.bean.PPDynamicFile;
import com.elvedor.android.bean.PPLoveStoryDynamicBannerInfo;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import com.zhpan.bannerview.BannerViewPager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity's feed tab: PPDynamicFragment shows the backend's posts with their authors' age and level; a like is counted there; its love-story banner shows the stories' covers, three to a page, each opening its story. */
@RunWith(RobolectricTestRunner.class)
public class PPDynamicFragmentTest {
    /**
     * Tracks the activities started through screens.started, which the banner test uses for its
     * host.
     */
    @Rule
    public final OpenedScreens screens = new OpenedScreens();

    @Test
    public void feedShowsThePostsAndALikeReachesTheBackend() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPDynamicFragment.newInstance()).commitNow();
        View root = main.getWindow().getDecorView();

        // posts of earlier tests come first, under the love-story header: scroll the square's list to it
        BackendSession.waitFor(() -> {
            boolean shown = ScreenText.find(root, "今天天气真好") != null;
            // Looked up on every poll because the list may not be inflated yet on the first ones.
            View square = main.findViewById(R.id.mRVDynamic);
            if (!shown && square != null) {
                square.scrollBy(0, 100);
            }
            return shown;
        });
        TextView post = ScreenText.find(root, "今天天气真好");
        assertNotNull(post);
        assertNotNull(ScreenText.find(root, "广场"));
        // the author's age and level, not a literal "null"
        assertNull(ScreenText.find(ScreenText.row(post), "null"));
        // The row must show exactly the text 22, the author's age value.
        assertTrue(ScreenText.showsExactly(ScreenText.row(post), "22"));

        // Tapping the thumb sends the like; success comes back as a toast, which the wait below
        // polls for.
        ScreenText.row(post).findViewById(R.id.mIVThumb).performClick();
        BackendSession.waitFor(() -> "点赞成功".equals(BackendSession.toastText()));
        org.junit.Assert.assertEquals("点赞成功", BackendSession.toastText());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLoveStoryBannerShowsACoverThatOpensItsStory() throws Exception {
        // 小鹿 publishes a story with a photo, as the submit screen does: the photo uploaded, then love-story/create
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        File pic = new File(androidx.test.core.app.ApplicationProvider.getApplicationContext().getCacheDir(), "banner.jpg");
        // Writes a test image into the cache file so the uploader has a real file to send.
        BackendSession.photo(pic, 5, 64);
        List<String> uploaded = new ArrayList<>();
        // The upload is asynchronous; the callback collects the returned URL, which the wait below
        // polls for.
        PPImageUploader.getInstance().uploadFile(0, pic.getPath(), "img", "photo", new UploadCallback() {
            @Override
            public void onUploadSuccess(int requestId, String url, String suffix) {
                uploaded.add(url);
            }

            @Override
            public void onUploadFailure(String msg) {
            }
        });
        BackendSession.waitFor(() -> !uploaded.isEmpty());
        ArrayList<PPDynamicFile> files = new ArrayList<>();
        files.add(new PPDynamicFile());
        // The story's single file points at the uploaded URL, so the banner cover can later be
        // compared with it.
        files.get(0).url = uploaded.get(0);
        // Publishes as user 10003 and keeps the new story's id to find it in the banner.
        String id = BackendSession.publishLoveStory(backend, 10003L, "我们的第一张合照", files);

        AppCompatActivity main = screens.started(Robolectric.buildActivity(AppCompatActivity.class).setup());
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPDynamicFragment.newInstance()).commitNow();
        // Holds the story's page index and slot index, both -1 until found; it is an array so the
        // lambda can set them.
        int[] at = {-1, -1};
        BackendSession.waitFor(() -> {
            BannerViewPager<PPLoveStoryDynamicBannerInfo> banner = main.findViewById(R.id.picBanner);
            if (banner == null) {
                return false;
            }
            // The banner's data is a list of pages, each with its own list of stories; the loop
            // scans every slot and keeps the last match.
            for (int page = 0; page < banner.getData().size(); page++) {
                for (int i = 0; i < banner.getData().get(page).getData().size(); i++) {
                    if (id.equals(banner.getData().get(page).getData().get(i).getLove_story_id())) {
                        at[0] = page;
                        at[1] = i;
                    }
                }
            }
            return at[0] >= 0;
        });
        assertTrue("the story is in the banner", at[0] >= 0);
        BannerViewPager<PPLoveStoryDynamicBannerInfo> banner = main.findViewById(R.id.picBanner);
        // The cover URL bound to that slot must be the uploaded one.
        assertEquals(uploaded.get(0), banner.getData().get(at[0]).getData().get(at[1]).getPic());

        // swiped to the page holding it: three covers side by side, each a third of the page
        ViewPager2 pages = (ViewPager2) banner.getChildAt(0);
        // Moves forward by the story's page index from the current item, so the page holding the
        // story becomes the shown one.
        pages.setCurrentItem(pages.getCurrentItem() + at[0], false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // ViewPager2's first child is its RecyclerView, and the view holder at the current
        // position is the page now shown.
        View page = ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(pages.getCurrentItem()).itemView;
        ImageView[] covers = {page.findViewById(R.id.mRIVCover1), page.findViewById(R.id.mRIVCover2), page.findViewById(R.id.mRIVCover3)};
        for (int i = 0; i < 3; i++) {
            assertTrue("cover " + (i + 1) + " has a size", covers[i].getWidth() > 0 && covers[i].getHeight() > 0);
            // Each cover's left edge must be at or to the right of the previous cover's right
            // edge, so no two covers overlap horizontally.
            assertTrue("covers side by side", i == 0 || covers[i].getLeft() >= covers[i - 1].getRight());
        }
        ImageView cover = covers[at[1]];
        // Image loading is asynchronous; the drawable becomes a BitmapDrawable once the photo has
        // loaded.
        BackendSession.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);

        cover.performClick();
        // The click starts the detail screen, and Robolectric records the intent instead of
        // launching it.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PPLoverStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra(PPLoverStoryDetailActivity.Companion.getLoveStoryIdKey()));
    }
}
