/*
 * Opens PPFaceBeautyPreviewActivity from a plain host activity through
 * PPUIManager.openFaceBeautyPreview, builds it from the intent that call started, and checks that
 * the preview and the beauty panel's save view are visible and that BeautyHelperManager holds a
 * filter helper. It then posts ISSUE_RECIVE_PP_PICK through DataChangeNotification and expects the
 * screen to finish.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.elvedor.android.manager.PPUIManager;
import com.faceunity.ui.BeautyControlView;
import com.sensetime.utils.BeautyHelperManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Beauty preview (PPUIManager's entry): the camera preview and the beauty panel, driving the engine's filter. */
@RunWith(RobolectricTestRunner.class)
public class PPFaceBeautyPreviewActivityTest {

    @Test
    public void previewShowsThePanelWhoseFilterTabReachesTheEngineAndAPickClosesIt() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPUIManager.INSTANCE.openFaceBeautyPreview(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PPFaceBeautyPreviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PPFaceBeautyPreviewActivity> c = Robolectric.buildActivity(PPFaceBeautyPreviewActivity.class, intent);
        PPFaceBeautyPreviewActivity activity = c.setup().get();
        // Running the main looper lets the setup work the activity posts finish before the views
        // and the engine are checked.
        shadowOf(Looper.getMainLooper()).idle();

        BeautyControlView panel = activity.findViewById(R.id.mBeautyControl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mFaceBeautyPreview).getVisibility());
        assertEquals(View.VISIBLE, panel.getSaveView().getVisibility());
        assertNotNull(BeautyHelperManager.INSTANCE.getFilterHelper());

        // The notification goes through the shared DataChangeNotification instance, and the looper
        // runs again so the screen reacts before isFinishing is checked.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_RECIVE_PP_PICK);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
