/*
 * Logs a user in and stores one photo for them, then hosts MyAlbumFragment in a bare
 * AppCompatActivity. It waits until the photo grid's adapter holds two items, the add tile and
 * that photo.
 */
package com.welnotix.android.fragment.myinfo;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import androidx.appcompat.app.AppCompatActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My album: MyAlbumFragment shows the add tile and the signed-in user's photos from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumFragmentTest {

    @Test
    public void showsTheAddTileAndMyPhotos() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        // One photo with an image URL, a caption and a millisecond timestamp.
        backend.store().addPhoto(me, "http://127.0.0.1/files/my-beach.jpg", "海边", 1714564800000L);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyAlbumFragment()).commitNow();
        GridView grid = host.findViewById(R.id.grid_star_photos_layout);

        // Polls until the backend answer has filled the adapter: 1 add tile + 1 photo = 2.
        BackendSession.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
