/*
 * Tests StarGalleryActivity against a backend begun by BackendSession: each test seeds photos into
 * the backend's store, signs a viewer in, fetches the album through PublicAPI and starts the
 * gallery with that result in its intent. The first test reads the labels for the selected photo,
 * praises it and saves it, waiting on the store's praisers and on the toast. The second saves a
 * photo whose file URL has no extension and checks where it lands. Each gallery is opened through
 * the OpenedScreens rule.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Star photos: StarGalleryActivity, started as the album grids start it, shows the tapped photo of
 * the star's album from the backend stand-in; a praise counts on the backend and on the label; save writes
 * the photo to the photo folder.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class StarGalleryActivityTest {

    /**
     * started() takes a set-up ActivityController and hands back its activity; both tests open
     * their gallery this way.
     */
    @Rule
    public final com.welnotix.android.host.OpenedScreens opened = new com.welnotix.android.host.OpenedScreens();

    @Test
    public void showsTheStarsPhotoAndPraisesAndSavesIt() throws Exception {
        // The returned backend is used both to seed photos and, later, to read who praised one.
        BackendStub backend = BackendSession.start();
        // The star's id owns both photos and is what the album request and the star_id extra
        // carry.
        long star = BackendSession.login(backend, "13900000951");
        File png = File.createTempFile("star-sunset", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // Photos are listed in the order added, so this one is first and the sunset photo is
        // second.
        backend.store().addPhoto(star, "http://127.0.0.1/files/star-beach.jpg", "海边", 1714564800000L);
        // addPhoto returns the photo's id, which the praise check later queries.
        String sunset = backend.store().addPhoto(star, "file://" + png.getAbsolutePath(), "日落", 1714651200000L);
        // Its return value is dropped; the login and store calls below keep using the first
        // backend.
        BackendSession.start(); // signs the star out before the viewer signs in
        long me = BackendSession.login(backend, "13800000002");

        // as PPAlbumFragment / MyAlbumFragment load the album and start the gallery on the tapped photo
        StarPhotoListResult album = PublicAPI.requestStarPhotos(star, 1, 30).execute();
        // Page and size are set on the result to match the request's page 1 and size 30.
        album.setPage(1);
        album.setSize(30);
        // page_index picks the photo to show: index 1 of the two-photo album is the sunset photo,
        // which the counter below reads as "2/2".
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StarGalleryActivity.class)
                .putExtra("page_index", 1).putExtra("star_photo_list", album).putExtra("star_id", star);
        StarGalleryActivity screen = opened.started(Robolectric.buildActivity(StarGalleryActivity.class, intent).setup());

        assertEquals("2/2", text(screen, R.id.id_gallery_top_right_btn));
        assertEquals("日落", text(screen, R.id.id_gallery_describe));
        assertEquals("2024.05.02", text(screen, R.id.id_gallery_time));
        // Nobody has praised the photo yet, so its count label reads "0".
        assertEquals("0", text(screen, R.id.id_gallery_praise));

        TextView praise = screen.findViewById(R.id.id_gallery_praise);
        // The praise goes to the backend off the click, so the test polls the store until a
        // praiser appears.
        praise.performClick();
        BackendSession.waitFor(() -> !backend.store().praisers(sunset).isEmpty());
        // The list must hold only the viewer's id, not the star's, since the star signed out
        // before the viewer signed in.
        assertEquals(Collections.singletonList(me), backend.store().praisers(sunset));
        assertEquals("1", praise.getText().toString());
        // After the backend accepts the praise, the label shows the new count and turns selected.
        assertTrue(praise.isSelected());

        String savePath = com.welnotix.android.framework.ShowConfig.getPhotoDir() + "/" + png.getName(); // the screen's own file name
        File saved = new File(savePath);
        // The old copy is removed first, so a file found after the click proves this save wrote
        // it.
        saved.delete();
        screen.findViewById(R.id.id_gallery_save).performClick();
        // Saving runs off the click, so the test waits for the file before checking the toast.
        BackendSession.waitFor(saved::exists);
        assertTrue(saved.exists());
        assertEquals(screen.getString(R.string.photo_save_success, savePath), BackendSession.toastText());
    }

    /**
     * Here the album is the viewer's own, and there is no page_index extra and no setPage or
     * setSize on the result.
     */
    @Test
    public void aPhotoWhoseUrlHasNoExtensionIsSavedToThePhotoFolder() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000002");
        // An empty suffix leaves both the file name and its URL with no extension.
        File photo = File.createTempFile("star-sunset", "");
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        backend.store().addPhoto(me, "file://" + photo.getAbsolutePath(), "日落", 1714651200000L);
        StarPhotoListResult album = PublicAPI.requestStarPhotos(me, 1, 30).execute();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StarGalleryActivity.class)
                .putExtra("star_photo_list", album).putExtra("star_id", me);
        StarGalleryActivity screen = opened.started(Robolectric.buildActivity(StarGalleryActivity.class, intent).setup());

        screen.findViewById(R.id.id_gallery_save).performClick();
        // Formatting the success text with an empty path yields the toast's fixed part, so the
        // rest of the toast is the saved path: a toast of that part plus "/photos/x" gives
        // "/photos/x".
        String saved = screen.getString(R.string.photo_save_success, "");
        // String.valueOf turns a null toast into "null", so polling before any toast shows fails
        // quietly instead of throwing.
        BackendSession.waitFor(() -> String.valueOf(BackendSession.toastText()).startsWith(saved));
        File file = new File(BackendSession.toastText().substring(saved.length()));
        assertTrue(file.exists());
        // The folder from getPhotoDir ends in a separator, so the file's parent gets one appended
        // before comparing.
        assertEquals(com.welnotix.android.framework.ShowConfig.getPhotoDir(), file.getParent() + File.separator);
    }

    /**
     * Reads the text of the TextView with the given id on the screen.
     */
    private static String text(StarGalleryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
