/*
 * Checks PPAuthActivity, the verification centre, against a backend that each test starts and logs
 * into itself. The state labels follow the store's identity_auth and real_people_auth flags. The
 * real-person entry opens a guide panel only while the user is unverified. A camera result handed
 * to PictureSelectionConfig's listener verifies the user, so a screen opened afresh also reads
 * 已认证. Each test destroys the controllers it built before it ends.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Verification centre (PPAuthActivity): shows the signed-in user's states and opens the real-person step, whose photo verifies the user for good. */
@RunWith(RobolectricTestRunner.class)
public class PPAuthActivityTest {

    @Test
    public void showsTheUsersStatesAndOpensTheRealPersonGuide() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        // The flags are set after login and before the screen opens, so its first load reads them.
        backend.store().setProfileValue(me, "identity_auth", true);
        backend.store().setProfileValue(me, "real_people_auth", false);
        // as PPNewMineFragment starts it
        ActivityController<PPAuthActivity> controller = Robolectric.buildActivity(PPAuthActivity.class,
                new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), PPAuthActivity.class)).setup();
        PPAuthActivity screen = controller.get();
        TextView nameState = screen.findViewById(R.id.tev_name_state);
        TextView peopleState = screen.findViewById(R.id.tev_people_state);
        // The labels are empty until the backend answers, so the test waits for the name state
        // before reading either label.
        BackendSession.waitFor(() -> "已认证".contentEquals(nameState.getText()));

        assertEquals("已认证", nameState.getText().toString());
        assertEquals("未认证", peopleState.getText().toString());
        // not yet a real person: the entry opens the guide panel of the camera step
        screen.findViewById(R.id.ll_real_people).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_guide).getVisibility());
        assertEquals("真人认证", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());
        // While the guide is shown, the title changes and the verification list under auth_root is
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.auth_root).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRealPersonPhotoVerifiesTheUserAndTheScreenOpenedAgainSaysSo() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000521");
        Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        // The camera permission is granted up front so that tapping 开始认证 can go on to the camera
        // step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<PPAuthActivity> controller = Robolectric.buildActivity(PPAuthActivity.class,
                new Intent(app, PPAuthActivity.class)).setup();
        PPAuthActivity screen = controller.get();
        TextView peopleState = screen.findViewById(R.id.tev_people_state);
        BackendSession.waitFor(() -> "未认证".contentEquals(peopleState.getText()));

        // 开始认证 opens the camera, whose cropped photo is uploaded and sent
        screen.findViewById(R.id.ll_real_people).performClick();
        screen.findViewById(R.id.tev_confirm).performClick();
        // Running the main looper lets the work posted by the click happen, so that the picture
        // selector's static listener is set before it is called below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File face = new File(screen.getCacheDir(), "face.jpg");
        // BackendSession.photo fills face.jpg, the file the result below names as its cropped
        // path.
        BackendSession.photo(face, 7, 64);
        LocalMedia taken = new LocalMedia();
        taken.setCutPath(face.getPath());
        // The result is delivered as if the camera had returned one cropped photo.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(taken)));
        BackendSession.waitFor(() -> "真人认证成功".equals(BackendSession.toastText()));
        assertEquals("已认证", peopleState.getText().toString());
        controller.pause().stop().destroy();

        // A new screen loads its states from the backend again, so 已认证 here shows the verification
        // was stored and not only shown.
        ActivityController<PPAuthActivity> again = Robolectric.buildActivity(PPAuthActivity.class,
                new Intent(app, PPAuthActivity.class)).setup();
        TextView stateAgain = again.get().findViewById(R.id.tev_people_state);
        BackendSession.waitFor(() -> stateAgain.getText().length() > 0);
        assertEquals("已认证", stateAgain.getText().toString());
        again.get().findViewById(R.id.ll_real_people).performClick();
        // Once verified, the entry no longer opens the guide panel.
        assertEquals(View.GONE, again.get().findViewById(R.id.ll_guide).getVisibility());
        again.pause().stop().destroy();
    }
}
