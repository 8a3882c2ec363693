package com.elvedor.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.elvedor.android.bean.LoveStoryUser;
import com.elvedor.android.bean.PPActivityBannerInfo;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import com.zhpan.bannerview.BannerViewPager;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Publishing a love story (SubmitLoveStoryPicsActivity, create mode): the story text and three picked
 * pictures are uploaded through PPImageUploader (token from the backend, files to Qiniu - here the
 * stand-in), then love-story/create stores the story with the chosen lover and stage; its detail then
 * opens with the stage and the three photos in its banner, each served as it was picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitLoveStoryPublishTest {

    @Test
    public void publishedStoryReachesTheStoreAndItsDetailOpens() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        LoveStoryUser lover = new LoveStoryUser();
        lover.setUser_id(10003L);
        int engaged = PPPublishLoveStoryActivity.Companion.getStageDinghun();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as PPPublishLoveStoryActivity starts it: photos, a love story, the lover and stage, no story yet
        SubmitLoveStoryPicsActivity.Companion.start(caller, 1, 1, lover, engaged, null);
        ActivityController<SubmitLoveStoryPicsActivity> controller =
                Robolectric.buildActivity(SubmitLoveStoryPicsActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        SubmitLoveStoryPicsActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder story = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            story.append("订婚那天我们一起去看了海。");
        }
        ((EditText) screen.findViewById(R.id.edit_content)).setText(story);
        // three picked photos, as the picker hands them back: JPEGs, whose bytes hold '%' and no UTF-8 text
        ArrayList<String> picked = new ArrayList<>();
        List<byte[]> jpegs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File pic = new File(screen.getCacheDir(), "story" + i + ".jpg");
            jpegs.add(BackendSession.photo(pic, i, 64));
            assertTrue(new String(jpegs.get(i), StandardCharsets.ISO_8859_1).contains("%"));
            picked.add(pic.getPath());
        }
        screen.onActivityResult(10001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));

        int uploadsBefore = backend.store().uploadedFiles().size();
        int storiesBefore = backend.store().loveStories().size();
        screen.findViewById(R.id.tev_confirm).performClick();
        BackendSession.waitFor(screen::isFinishing);

        assertEquals(uploadsBefore + 3, backend.store().uploadedFiles().size());
        List<Map<String, Object>> stories = backend.store().loveStories();
        assertEquals(storiesBefore + 1, stories.size());
        Map<String, Object> published = stories.get(stories.size() - 1);
        assertEquals(story.toString(), published.get("text"));
        assertEquals(me, ((Map<?, ?>) published.get("user")).get("user_id"));
        assertEquals(10003L, ((Map<?, ?>) published.get("lover_user")).get("user_id"));
        assertEquals(engaged, published.get("stage"));
        assertEquals(3, ((List<?>) published.get("files")).size());
        assertEquals("发布脱单故事成功", BackendSession.toastText());
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();

        PPLoverStoryDetailActivity.Companion.start(caller, (String) published.get("id"));
        PPLoverStoryDetailActivity detail = Robolectric.buildActivity(PPLoverStoryDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        BannerViewPager<?> photos = detail.findViewById(R.id.banner_mine);
        BackendSession.waitFor(() -> photos.getData().size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(story.toString(), ((TextView) detail.findViewById(R.id.text)).getText().toString());
        assertEquals("我们订婚了", ((TextView) detail.findViewById(R.id.stage)).getText().toString());
        assertTrue(photos.isShown() && photos.getHeight() > 0);
        // the banner's first photo loads from its link, and each link answers the very bytes picked
        ImageView cover = detail.findViewById(R.id.mRIVCover);
        BackendSession.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        for (int i = 0; i < 3; i++) {
            URL photo = new URL(((PPActivityBannerInfo) photos.getData().get(i)).getPic());
            assertArrayEquals(jpegs.get(i), photo.openStream().readAllBytes());
        }
    }
}
