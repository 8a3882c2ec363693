package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My album (job 4): PhotoActivity, as the mine tab opens it, shows the user's photos; one deleted in edit mode is gone
 * from the backend; a picked picture is uploaded and joins the album.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void aPhotoDeletedInEditModeIsRemoved() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        String first = backend.store().addPhoto(me, "http://127.0.0.1/files/p1.jpg");
        backend.store().addPhoto(me, "http://127.0.0.1/files/p2.jpg");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PhotoActivity.class);
        intent.putExtra("EXTRA_USER_ID", me);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.album_grid_view);

        assertEquals("我的相册", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());
        BackendSession.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());

        screen.findViewById(R.id.tev_edit).performClick();
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.img_delete).performClick();

        BackendSession.waitFor(() -> "删除成功".equals(BackendSession.toastText()));
        assertEquals("删除成功", BackendSession.toastText());
        assertFalse(backend.store().photoIds(me).contains(first));
    }

    @Test
    public void aPicturePickedForTheAlbumIsUploadedAndJoinsTheAlbum() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000003");
        int photos = backend.store().photoIds(me).size();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PhotoActivity.class);
        intent.putExtra("EXTRA_USER_ID", me);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.album_grid_view);
        BackendSession.waitFor(() -> grid.getAdapter().getCount() == photos);
        File png = new File(screen.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the image selector hands back the picked picture; the user confirms the upload
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(png.getPath()));
        screen.onActivityResult(10001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_btn).performClick();
        BackendSession.waitFor(() -> grid.getAdapter().getCount() == photos + 1);

        assertEquals(photos + 1, backend.store().photoIds(me).size());
        assertEquals(photos + 1, grid.getAdapter().getCount());
        assertEquals("上传成功1张", BackendSession.toastText());
    }
}
