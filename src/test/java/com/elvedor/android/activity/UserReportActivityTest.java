/*
 * Tests UserReportActivity against the backend from BackendSession.start(). It covers how the
 * screen shows the reported user, the order of its checks, picking proof through the picture
 * selector, and the report the backend stores. Each test opens the screen with
 * UserReportActivity.start() from a bare host, as the chat screens do, passing the star id and
 * nickname. Sent reports are checked by comparing the store's report list before and after and
 * reading its last entry.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.elvedor.android.model.UserReportViewModel;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report job: the screen as the chat screens start it, its checks, and the report the backend gets. */
@RunWith(RobolectricTestRunner.class)
public class UserReportActivityTest {
    /**
     * Both the host and the report screen pass through this rule's started(), which returns the
     * activity for the test to use.
     */
    @Rule
    public final OpenedScreens opened = new OpenedScreens();
    private BackendStub backend;

    /**
     * The backend is started again before every test, and each test measures the store by
     * before-and-after counts.
     */
    @Before
    public void setUp() {
        backend = BackendSession.start();
    }

    /**
     * start() only queues an intent on the host; building the activity from that intent is what
     * delivers the id and nickname extras.
     */
    private UserReportActivity open(String starId, String nickName) {
        android.app.Activity caller = opened.started(Robolectric.buildActivity(android.app.Activity.class).setup());
        UserReportActivity.start(caller, starId, nickName);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return opened.started(Robolectric.buildActivity(UserReportActivity.class, started).setup());
    }

    @Test
    public void screenShowsTheTargetAndAsksForAReasonThenForProof() {
        UserReportActivity activity = open("10002", "阿哲");

        // The id is shown after a fixed prefix, so this one label checks the prefix and the passed
        // id together.
        assertEquals("缘圈号：10002", ((TextView) activity.findViewById(R.id.text_target_user_no)).getText().toString());
        assertEquals("阿哲", ((TextView) activity.findViewById(R.id.text_target_user_name)).getText().toString());

        // Validation runs in order: first a report type must be chosen, then proof. Choosing an
        // option moves the error on to the proof step.
        activity.findViewById(R.id.text_determine).performClick();
        assertEquals("请选择举报类型", BackendSession.toastText());
        activity.findViewById(R.id.ll_report_two).performClick();
        activity.findViewById(R.id.text_determine).performClick();
        assertEquals("请上传举报凭证", BackendSession.toastText());
    }

    @Test
    public void screenShowsTheReportedUsersPicture() throws Exception {
        // The target is signed up on the backend only, so its avatar can come only from the
        // profile the backend holds.
        long target = signUpElsewhere("13900000612"); // a user with a picture of their own
        File jpeg = File.createTempFile("avatar", ".jpg");
        BackendSession.photo(jpeg, 3, 64);
        backend.store().setProfileValue(target, "pic", "file://" + jpeg.getAbsolutePath());
        BackendSession.login(backend, "13800000002");
        UserReportActivity activity = open(String.valueOf(target), "用户" + target);

        ImageView avatar = activity.findViewById(R.id.image_target_user_avatar);
        // The avatar is set after setup returns, so the test polls until a bitmap drawable
        // appears.
        BackendSession.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aReportWithAProofPhotoPickedOnTheScreenIsSent() throws Exception {
        BackendSession.login(backend, "13800000002");
        UserReportActivity activity = open("10003", "星星");
        File proof = new File(activity.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(proof)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera and storage permissions are granted first, so tapping the add tile reaches the
        // picker, as the next started activity then confirms.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_report_three).performClick();

        // the add tile opens the picker, which hands back the picked photo
        RecyclerView grid = activity.findViewById(R.id.recycler_report_photo);
        // With no photos yet, the grid's only child is the add tile.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(proof.getPath());
        // The selector's static result listener is called with one LocalMedia whose real path is
        // the PNG, the way the picker delivers its result.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.img_photo).getVisibility());
        // After one photo, the first cell shows it and the add tile moves to the second cell.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.img_add_photo).getVisibility());

        int before = backend.store().reports().size();
        activity.findViewById(R.id.text_determine).performClick();
        BackendSession.waitFor(activity::isFinishing);

        List<Map<String, Object>> reports = backend.store().reports();
        assertEquals(before + 1, reports.size());
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals(10003L, report.get("user_id"));
        // The stored type is the label of the third option tapped above, and imgs holds the single
        // proof.
        assertEquals("色情低俗", report.get("type"));
        assertEquals(1, ((List<?>) report.get("imgs")).size());
        assertEquals("举报成功", BackendSession.toastText());
    }

    @Test
    public void pastingPastTheLimitKeepsTheTextUpToOneHundredCharacters() {
        UserReportActivity activity = open("10003", "星星");
        EditText edit = activity.findViewById(R.id.edit_content);
        // A new char array is filled with '\0', so the replace yields exactly 90 'a' characters.
        String typed = new String(new char[90]).replace('\0', 'a');
        edit.setText(typed);
        // Appending 20 more would make 110 characters; the field keeps the first 100, so only 10
        // of the appended characters survive.
        edit.getText().append("0123456789bcdefghijk");

        assertEquals(typed + "0123456789", edit.getText().toString());
    }

    /** Signs a number in on the backend alone, not in this app (whose caches then know nothing of it); returns its user id. */
    private long signUpElsewhere(String mobile) throws Exception {
        OkHttpClient http = new OkHttpClient();
        // The code request's response is closed unread; only the code it issues matters, and the
        // store hands that code over for the login.
        http.newCall(new Request.Builder().url(backend.baseUrl() + "/user/sms_code")
                .post(new FormBody.Builder().add("mobile", mobile).build()).build()).execute().close();
        try (okhttp3.Response login = http.newCall(new Request.Builder().url(backend.baseUrl() + "/user/mobile_login")
                .post(new FormBody.Builder().add("mobile", mobile)
                        .add("sms_code", backend.store().smsCode(mobile)).build()).build()).execute()) {
            // The login reply is JSON with a numeric user_id, read as a long to match the ids the
            // store uses.
            return com.google.gson.JsonParser.parseString(login.body().string()).getAsJsonObject().get("user_id").getAsLong();
        }
    }

    @Test
    public void submittedReportReachesTheBackendAndClosesTheScreen() throws Exception {
        signUpElsewhere("13900000611");
        UserReportActivity activity = open("10003", "星星");
        UserReportViewModel model = new ViewModelProvider(activity).get(UserReportViewModel.class);
        File proof = File.createTempFile("proof", ".jpg");
        Files.write(proof.toPath(), new byte[]{1, 2, 3});
        int before = backend.store().reports().size();

        // Calling the view model directly skips the screen's type and proof checks and exercises
        // only the submission; the proof is a three-byte temp file.
        model.report(10003L, "涉嫌欺诈", Collections.singletonList(proof.getPath()), "骗钱", "DEFAULT");
        BackendSession.waitFor(activity::isFinishing);

        List<Map<String, Object>> reports = backend.store().reports();
        assertEquals(before + 1, reports.size());
        Map<String, Object> report = reports.get(reports.size() - 1);
        assertEquals(10003L, report.get("user_id"));
        assertEquals("涉嫌欺诈", report.get("type"));
        // The last argument given to report() arrives as the stored report's category field.
        assertEquals("DEFAULT", report.get("category"));
        assertTrue(activity.isFinishing());
        assertEquals("举报成功", BackendSession.toastText());
    }
}
