/*
 * Lays out a StrokeTextView at 200 by 40 with 10 px of left padding. It draws the view onto a
 * Canvas subclass that records the x of any drawText made with a stroke-style paint, and expects
 * that x to equal the padding.
 */
package com.welnotix.android.widget.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The outline is drawn where the text itself is drawn. */
@RunWith(RobolectricTestRunner.class)
public class StrokeTextViewTest {

    @Test
    public void theOutlineStartsWhereTheTextStartsAfterThePadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StrokeTextView view = new StrokeTextView(activity);
        view.setText("x12");
        view.setPadding(10, 0, 0, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);
        // -1 stays if no stroke-style text is drawn, which makes the assertion fail.
        float[] outlineX = {-1f};
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                // Only stroke-style paint is recorded, so the text's fill pass cannot overwrite
                // the outline's x.
                if (paint.getStyle() == Paint.Style.STROKE) outlineX[0] = x;
                super.drawText(text, x, y, paint);
            }
        };

        view.draw(canvas);

        // With 10 px of left padding and the text at its default start, the outline must begin at
        // x 10.
        assertEquals(10f, outlineX[0], 0.01f);
    }
}
