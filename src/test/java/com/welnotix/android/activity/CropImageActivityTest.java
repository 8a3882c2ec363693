/*
 * Starts the crop screen with an intent that asks for a 200 by 200 crop, either with an output
 * path or without one, and checks how the screen ends. With a path, setup already creates the
 * output's parent folder, and a cancel tap finishes the screen with RESULT_CANCELED. Without a
 * path, the screen is already finishing once create has run.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.PromptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageActivityTest {

    @Test
    public void cancelGivesUpWithoutAResultAndMakesTheOutputFolder() {
        // Only the parent folder of out.jpg is checked; the image file itself is never written.
        File out = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "crop/out.jpg");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropImageActivity.class)
                .putExtra(CropImageActivity.outputExtra, out.getPath())
                .putExtra(CropImageActivity.widthExtra, 200)
                .putExtra(CropImageActivity.heightExtra, 200);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        assertTrue(out.getParentFile().isDirectory());

        activity.findViewById(R.id.linearylayout_crop_cancel).performClick();

        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is also what an activity reports when setResult is never called, so this
        // holds either way.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAnOutputPathTheScreenCloses() {
        PromptUtils.setContext(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CropImageActivity.class)
                .putExtra(CropImageActivity.widthExtra, 200)
                .putExtra(CropImageActivity.heightExtra, 200);
        // Only create() runs, so the finish seen here happens during onCreate itself.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
    }
}
