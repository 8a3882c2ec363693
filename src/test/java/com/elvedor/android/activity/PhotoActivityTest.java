package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.ImageSelectorActivity;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * My album: PhotoActivity, as the mine tab opens it at phone size, shows the user's photos; by finger, 编辑
 * shows the delete marks and the add cell, a photo deleted is gone from the backend, a picture picked through the
 * add cell's 从相册选择 is uploaded and joins the album, 保存 leaves edit mode and the bar's back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {

    /** This user's album, opened with the extra the mine tab gives, once its grid shows this many cells. */
    private static PhotoActivity open(long userId, int cells) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PhotoActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.album_grid_view);
        BackendSession.waitFor(() -> grid.getChildCount() == cells);
        return screen;
    }

    @Test
    public void aPhotoDeletedInEditModeIsRemoved() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        String first = backend.store().addPhoto(me, "http://127.0.0.1/files/p1.jpg");
        backend.store().addPhoto(me, "http://127.0.0.1/files/p2.jpg");
        PhotoActivity screen = open(me, 2);
        GridView grid = screen.findViewById(R.id.album_grid_view);
        assertEquals("我的相册", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());

        ScreenText.tap(screen.findViewById(R.id.tev_edit));
        ScreenText.tap(grid.getChildAt(0).findViewById(R.id.img_delete));

        BackendSession.waitFor(() -> "删除成功".equals(BackendSession.toastText()));
        assertEquals("删除成功", BackendSession.toastText());
        assertFalse(backend.store().photoIds(me).contains(first));
        // 保存 leaves edit mode (the add cell goes), and the bar's back closes the album
        ScreenText.tap(screen.findViewById(R.id.tev_save));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tev_edit).getVisibility());
        ScreenText.tap(screen.findViewById(R.id.img_back_other));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPicturePickedForTheAlbumIsUploadedAndJoinsTheAlbum() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000003");
        backend.store().addPhoto(me, "http://127.0.0.1/files/p3.jpg");
        int photos = backend.store().photoIds(me).size();
        PhotoActivity screen = open(me, photos);
        GridView grid = screen.findViewById(R.id.album_grid_view);
        File png = new File(screen.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // 编辑 puts the add cell last; it opens the source list, whose 从相册选择 starts the image selector
        ScreenText.tap(screen.findViewById(R.id.tev_edit));
        ScreenText.tap(grid.getChildAt(photos));
        ScreenText.tap(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());

        // the image selector hands back the picked picture; the user confirms the upload
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(png.getPath()));
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        ScreenText.tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_btn));
        BackendSession.waitFor(() -> grid.getAdapter().getCount() == photos + 2);

        assertEquals(photos + 1, backend.store().photoIds(me).size());
        assertEquals(photos + 2, grid.getAdapter().getCount()); // the new photo, and the add cell still last
        assertEquals("上传成功1张", BackendSession.toastText());
    }
}
