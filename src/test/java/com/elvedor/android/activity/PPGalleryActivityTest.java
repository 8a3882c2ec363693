/*
 * Drives PPGalleryActivity, which takes its photos from the static PPConstant.photos list and its
 * start page from the INTENT_PAGE_INDEX extra, so each test sets that list before building the
 * activity. The tests check the page label as the pager turns, the bars' slide animations after
 * single taps, and saving a file-URL photo whose name has no extension. tap sends a touch sequence
 * that counts as one confirmed single tap, and endOfSlide reads the vertical offset where a bar's
 * animation ends.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.elvedor.android.PPConstant;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Photo;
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

/**
 * Photo viewer: PPGalleryActivity opens on the tapped photo of a post's list and counts the pages as they turn;
 * tapping the photo slides the bars out of the way and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PPGalleryActivityTest {

    @Test
    public void opensOnTheTappedPhotoAndFollowsThePager() {
        ArrayList<Photo> photos = new ArrayList<>();
        // Three photos make the label's total 3.
        for (String url : new String[]{"http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg", "http://127.0.0.1/c.jpg"}) {
            Photo photo = new Photo();
            photo.setUrl(url);
            photos.add(photo);
        }
        // as PPPicDynamicProvider starts it for the second photo of a post
        PPConstant.photos = photos;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PPGalleryActivity.class);
        // Page index 1 is zero-based, so the label reads 2/3; moving to item 2 makes it 3/3.
        intent.putExtra(PPGalleryActivity.INTENT_PAGE_INDEX, 1);
        PPGalleryActivity screen = Robolectric.buildActivity(PPGalleryActivity.class, intent).setup().get();

        TextView index = screen.findViewById(R.id.id_gallery_top_right_btn);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) screen.findViewById(R.id.id_gallery_pager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void tappingThePhotoSlidesTheBarsAwayAndTappingAgainBringsThemBack() throws Exception {
        // A real 4×4 PNG is written so the image view ends up with a drawable, which the wait
        // below relies on.
        File png = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.setUrl("file://" + png.getAbsolutePath());
        PPConstant.photos = new ArrayList<>(Collections.singletonList(photo));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PPGalleryActivity.class);
        PPGalleryActivity screen = Robolectric.buildActivity(PPGalleryActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.id_gallery_pager);
        // The page view and its image load asynchronously, so the test waits for both a child and
        // a drawable before it taps.
        BackendSession.waitFor(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.image_photo)).getDrawable() != null);
        ImageView shown = pager.getChildAt(0).findViewById(R.id.image_photo);
        View top = screen.findViewById(R.id.id_gallery_navigator);
        View bottom = screen.findViewById(R.id.id_gallery_bottom_layout);

        tap(shown);
        // On the first tap, the top bar ends moved up by its own height and the bottom bar moved
        // down by its own height, within 0.01 pixels.
        assertEquals(-top.getHeight(), endOfSlide(top), 0.01f);
        assertEquals(bottom.getHeight(), endOfSlide(bottom), 0.01f);
        // Both heights are above zero, so the offsets above are real moves and not zero by chance.
        assertTrue(top.getHeight() > 0 && bottom.getHeight() > 0);

        tap(shown);
        // The second tap slides both bars back to offset 0.
        assertEquals(0f, endOfSlide(top), 0.01f);
        assertEquals(0f, endOfSlide(bottom), 0.01f);
    }

    @Test
    public void aSignedInUserSavesAPhotoWhoseAddressHasNoExtension() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000006");
        // The file is named gallery with no extension, so the saved image has to get its name
        // without one.
        File picture = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "gallery");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.setUrl("file://" + picture.getAbsolutePath());
        PPConstant.photos = new ArrayList<>(Collections.singletonList(photo));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PPGalleryActivity.class);
        PPGalleryActivity screen = Robolectric.buildActivity(PPGalleryActivity.class, intent).setup().get();

        ScreenText.tap(screen.findViewById(R.id.id_gallery_save));
        // String.valueOf turns a missing toast into the text null, so the prefix check fails
        // instead of throwing while the wait polls.
        BackendSession.waitFor(() -> String.valueOf(BackendSession.toastText()).startsWith("图片已保存到"));
        assertTrue(String.valueOf(BackendSession.toastText()).startsWith("图片已保存到"));
    }

    /** A single tap: down and up, then the double-tap wait passes. */
    private static void tap(View view) {
        // Down and up share the same down time, with the up 50 ms later, so they form one gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A single tap is confirmed only after the double-tap timeout runs out with no second tap,
        // so the looper is advanced 100 ms past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Where the bar's slide ends (its vertical offset once the animation is over). */
    private static float endOfSlide(View bar) {
        Animation slide = bar.getAnimation();
        // Initializing with the bar's own size resolves size-relative translations to pixels, so
        // the offset can be compared with getHeight.
        slide.initialize(bar.getWidth(), bar.getHeight(), bar.getWidth(), bar.getHeight());
        // With the start time set to 0, asking for the transformation at the animation's duration
        // gives its end state.
        slide.setStartTime(0);
        Transformation end = new Transformation();
        slide.getTransformation(slide.getDuration(), end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // The 3×3 matrix values are read at MTRANS_Y, the vertical translation.
        return values[Matrix.MTRANS_Y];
    }
}
