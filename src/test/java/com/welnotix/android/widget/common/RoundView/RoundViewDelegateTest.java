/*
 * Inflates a real app layout and reads one RoundTextView's GradientDrawable background and its
 * delegate's colour. It then recolours through the delegate's setter, which must show on the
 * drawable at once. Finally it writes the delegate's field, which is checked only after a layout
 * and draw.
 */
package com.welnotix.android.widget.common.RoundView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.valmenix.yuanquan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The welnotix round text view keeps the layout's round background and lets code recolour it, also by field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoundViewDelegateTest {

    @Test
    public void layoutColoursThenCodeColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_youngth_setup, null);
        RoundTextView cell = root.findViewById(R.id.edit_1);
        // The cast requires the background to be a GradientDrawable; the default colour of its
        // colour state list is the fill.
        GradientDrawable bg = (GradientDrawable) cell.getBackground();
        assertEquals(0xFFF5F5F5, bg.getColor().getDefaultColor());
        assertEquals(0xFFF5F5F5, cell.getDelegate().getBackgroundColor());

        cell.getDelegate().setBackgroundColor(0xFF112233);
        assertEquals(0xFF112233, ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor());

        // a caller that assigns the field sees it applied when the view next draws
        cell.getDelegate().mBackgroundColor = 0xFF445566;
        // Laying out to 100 by 100 gives the view bounds, so the draw pass below actually runs
        // over it.
        cell.layout(0, 0, 100, 100);
        // Drawing into an offscreen bitmap is enough to trigger the draw path; the bitmap itself
        // is never checked.
        cell.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(0xFF445566, ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor());
    }
}
