/*
 * Tests UploadMoodActivity in photo mode, each time opened by tapping the photo entry of
 * PublishDynamicPopView on a bare host activity. Picked photos are handed back by calling
 * onActivityResult directly with request code 10001 and a "selector_results" path list, as the
 * picker would return them. The backend store's post, request and upload counts are sampled before
 * confirm and compared after, so entries already in the store do not affect the checks.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.elvedor.android.widget.PublishDynamicPopView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Posting a photo dynamic: the feed's publish menu opens UploadMoodActivity in photo mode, which asks for a
 * photo first; a picked photo goes through the app's uploader to the stand-in and the post reaches the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMoodActivityTest {

    @Test
    public void photoPostFromThePublishMenuNeedsAPhoto() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PublishDynamicPopView menu = new PublishDynamicPopView(caller);
        menu.getContentView().findViewById(R.id.mLLDynamicPhoto).performClick();
        Intent started = shadowOf(caller).getNextStartedActivity();
        UploadMoodActivity screen = Robolectric.buildActivity(UploadMoodActivity.class, started).setup().get();

        assertEquals("拍个照片", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.edit_content)).setText("周末去爬山");
        // The post count is taken before confirm, so the later check shows the refused click
        // posted nothing.
        int posts = backend.store().dynamicCount();
        screen.findViewById(R.id.tev_confirm).performClick();

        // In photo mode text alone is not enough; confirm is refused until a picture has been
        // picked.
        assertEquals("请选择您要发布的图片", BackendSession.toastText());
        assertEquals(posts, backend.store().dynamicCount());
    }

    /** Signs in and opens the photo post from the publish menu, as the app does. */
    private static UploadMoodActivity openPhotoPost(BackendStub backend) throws Exception {
        BackendSession.login(backend, "13800000002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new PublishDynamicPopView(caller).getContentView().findViewById(R.id.mLLDynamicPhoto).performClick();
        return Robolectric.buildActivity(UploadMoodActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void photoPostWithTextAndAPickedPictureReachesTheStore() throws Exception {
        BackendStub backend = BackendSession.start();
        UploadMoodActivity screen = openPhotoPost(backend);
        File png = new File(screen.getCacheDir(), "hill.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 2×2 PNG is written, so the picked path points at an actual image file.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getPath());
        screen.onActivityResult(10001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        ((EditText) screen.findViewById(R.id.edit_content)).setText("周末去爬山");
        int posts = backend.store().dynamicCount();
        // Counting requests first lets requestsSince(sent) look only at the calls made by this
        // confirm click.
        int sent = backend.store().requests().size();
        int uploads = backend.store().uploadedFiles().size();
        screen.findViewById(R.id.tev_confirm).performClick();
        BackendSession.waitFor(screen::isFinishing);

        // A request naming both upload and token shows that the upload step asked the backend for
        // a token.
        assertTrue(backend.store().requestsSince(sent).stream().anyMatch(r -> r.contains("upload") && r.contains("token")));
        assertEquals(posts + 1, backend.store().dynamicCount());
        assertEquals("周末去爬山", backend.store().latestDynamic().get("text"));
        // the picture's uploaded file (a failed upload would still post the text, with no file)
        List<?> files = (List<?>) backend.store().latestDynamic().get("files");
        assertEquals(1, files.size());
        // Both counts matter: the post lists one file and the store gained exactly one upload.
        assertEquals(uploads + 1, backend.store().uploadedFiles().size());
        assertTrue(files.get(0).toString().contains("/files/img/photo/"));
        assertEquals("动态发布成功", BackendSession.toastText());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twoPicksTogetherBeyondNinePhotosKeepNine() throws Exception {
        BackendStub backend = BackendSession.start();
        UploadMoodActivity screen = openPhotoPost(backend);
        GridView grid = screen.findViewById(R.id.album_grid_view);
        // Two picks of five paths each; the files are never written, because only the grid's count
        // is checked.
        for (int pick = 0; pick < 2; pick++) {
            ArrayList<String> picked = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                picked.add(new File(screen.getCacheDir(), "pick" + pick + i + ".png").getPath());
            }
            // Each pick arrives as a separate result, so the cap has to hold across picks: 5 + 5 =
            // 10 paths, kept at 9.
            screen.onActivityResult(10001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        }

        // nine photos and no add cell left
        assertEquals(9, grid.getAdapter().getCount());
    }
}
