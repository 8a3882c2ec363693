/*
 * Sets up only what the helper needs under a plain android.app.Application: a BaseApplication
 * wrapping it and the Cache, then a bare Activity whose main-looper Handler is handed to
 * PickImageHelper. showPickDialog opens a dialog that the test fetches as the latest one. The test
 * then clicks row 1 of its list, the album row, and reads the activity's next start-for-result.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The avatar picker's source dialog: its title row reads 选择图片, and the album row opens the picker chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickImageHelperTest {

    @Test
    public void albumRowOpensTheImageChooser() {
        // Constructed only for what its constructor sets up; the instance itself is not kept.
        new BaseApplication(RuntimeEnvironment.getApplication());
        Cache.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PickImageHelper(activity, new Handler(Looper.getMainLooper())).showPickDialog("头像");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.choose_pic), ((TextView) dialog.findViewById(R.id.id_title)).getText().toString());
        ListView list = dialog.findViewById(R.id.id_listview);
        // Builds the view for position 1 and clicks it with id 1, which is how the album row is
        // chosen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // Choosing a row closes the dialog as well as starting the chooser.
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must equal the helper's static pickRequestCode, so the picked image's
        // result can be matched to this request.
        assertEquals(PickImageHelper.pickRequestCode, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser wraps the actual pick request in EXTRA_INTENT; that inner intent is the one
        // asking for any image type.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }
}
