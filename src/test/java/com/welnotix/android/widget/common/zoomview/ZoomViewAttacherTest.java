/*
 * Lays out an ImageView at 400 by 400 showing a 100 by 100 bitmap and attaches a ZoomViewAttacher.
 * It drives the attacher with two-finger gestures built from MotionEvent pointer arrays. After
 * both pinches it maps the bitmap's bounds through the image matrix and expects them to cover the
 * whole view.
 */
package com.welnotix.android.widget.common.zoomview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A gallery photo pinched in at one spot and back out at another sits centred again, filling the view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZoomViewAttacherTest {

    @Test
    public void pinchingBackOutCentresThePhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView photo = new ImageView(activity);
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Calling layout directly gives the view its 400-pixel size without a window or a measure
        // pass.
        photo.layout(0, 0, 400, 400);
        // No reference is kept; the gestures below are dispatched to the view alone.
        new ZoomViewAttacher(photo);

        // First, fingers 200 px apart around (150, 150) spread to 400 px, a 2x pinch outward.
        // Second, fingers 600 px apart around (320, 250) close to 240 px, a factor of 0.4.
        pinch(photo, 150, 150, 100, 200);
        pinch(photo, 320, 250, 300, 120);

        // These are the bitmap's own bounds; mapping them through the image matrix gives where the
        // bitmap is drawn.
        RectF shown = new RectF(0, 0, 100, 100);
        photo.getImageMatrix().mapRect(shown);
        // A 100-pixel bitmap drawn over 0 to 400 means the matrix scales by 4 with no offset.
        assertEquals(new RectF(0, 0, 400, 400), shown);
    }

    /** Two fingers around (cx, cy), moving from fromHalf to toHalf pixels each side of it. */
    private static void pinch(ImageView view, float cx, float cy, float fromHalf, float toHalf) {
        // Every event of one gesture shares this down time. Event times rise by 10 ms, then 16 ms
        // per move, so the stream stays ordered.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, fromHalf));
        // The second finger goes down as pointer index 1, encoded in the action's pointer-index
        // bits.
        view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromHalf));
        for (int i = 1; i <= 10; i++) {
            // Ten moves step the half-spread linearly; at i = 10 it equals toHalf exactly.
            view.dispatchTouchEvent(event(t, t + 10 + i * 16, MotionEvent.ACTION_MOVE, 2, cx, cy, fromHalf + (toHalf - fromHalf) * i / 10));
        }
        // Pointer 1 lifts first, then the remaining finger sends ACTION_UP, ending the gesture.
        view.dispatchTouchEvent(event(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toHalf));
        view.dispatchTouchEvent(event(t, t + 210, MotionEvent.ACTION_UP, 1, cx, cy, toHalf));
    }

    /**
     * Builds one event with count fingers: pointer 0 at cx - half and pointer 1 at cx + half, both
     * at height cy. With count 1 only the left finger exists.
     */
    private static MotionEvent event(long down, long time, int action, int count, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags.
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
