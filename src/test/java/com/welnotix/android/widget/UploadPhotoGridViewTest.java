/*
 * Builds a grid wired to a TakePhotoAttacher, clicks its only cell and inspects the dialog that
 * click shows. One test picks the second source row and reads the permission request Robolectric
 * recorded on the activity. The other cancels the dialog and drains the main looper before reading
 * the Uri the listener got.
 */
package com.welnotix.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.utils.TakePhotoAttacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo grid's add cell opens the camera / album choice; picking the album asks for storage,
 * cancelling the choice releases a caller waiting on a Uri with null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploadPhotoGridViewTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A grid with no photos has exactly one cell. Clicking the view the adapter builds for
     * position 0 shows the chooser, which is returned as the latest dialog Robolectric saw.
     */
    private Dialog tapAddCell(TakePhotoAttacher attacher) {
        UploadPhotoGridView grid = new UploadPhotoGridView(activity);
        grid.setTakePhotoAttacher(attacher);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addCellOffersCameraAndAlbumAndAlbumAsksForStorage() {
        // This stream listener ignores its argument; the test only looks at the dialog and the
        // permission request.
        Dialog dialog = tapAddCell(new TakePhotoAttacher(activity, (TakePhotoAttacher.OnEventListener) stream -> { }, "upload"));
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.choose_pic), ((TextView) dialog.findViewById(R.id.id_title)).getText().toString());
        ListView list = dialog.findViewById(R.id.id_listview);
        String[] sources = activity.getResources().getStringArray(R.array.array_crop_portrait_source);
        assertEquals(sources.length, list.getAdapter().getCount());

        // Position 1 is the second entry of the source array. The dialog must close before the
        // permission is asked for.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 101 is the request code the attacher passes with the storage request; the first
        // permission asked for must be write-storage.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void cancellingTheChoiceReportsNoUri() {
        // The array starts at Uri.EMPTY rather than null, so the null assertion proves the
        // listener really ran.
        final Uri[] result = {Uri.EMPTY};
        Dialog dialog = tapAddCell(new TakePhotoAttacher(activity, (TakePhotoAttacher.OnUriEventListener) uri -> result[0] = uri, "upload"));
        dialog.cancel();
        // Dialog.cancel delivers its cancel message through the main looper, so the looper is
        // idled before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
    }
}
