package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.elvedor.android.activity.PersonInfoActivity;
import com.elvedor.android.manager.PPUIManager;
import com.elvedor.android.widget.PersonalItemView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Editing the profile with a logged-in user: the profile page shows the nickname the
 * backend stand-in holds, its nickname row opens the nickname editor with it, and the stored edit
 * shows when the page comes back. The interests row, with tags or with none, opens the interests editor.
 * A new avatar, picked and cropped (a photo over 1 MB), is uploaded (Qiniu, here the stand-in), kept in the profile and shown back.
 * A voice signature held for 5 s on 长按 录音 and kept from its preview is saved as 5 '' and plays on the profile another user opens.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class EditUserInfoActivityTest {
    @Test
    public void theEditedNicknameIsStoredAndShown() throws Exception {
        BackendStub backend = BackendSession.start();
        long userId = BackendSession.login(backend, "13900000951");
        ActivityController<EditUserInfoActivity> controller = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        EditUserInfoActivity screen = controller.get();
        PersonalItemView nickname = screen.findViewById(R.id.A064b002);
        BackendSession.waitFor(() -> !nickname.getContent().isEmpty());
        assertEquals(backend.store().profileValue(userId, "nickname"), nickname.getContent());

        nickname.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModifyNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(nickname.getContent(), edit.getStringExtra(ModifyNameActivity.NICK_NAME));

        ModifyNameActivity editor = Robolectric.buildActivity(ModifyNameActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_nick_name)).setText("改过的名字");
        editor.findViewById(R.id.id_modify_nick_name).performClick();
        BackendSession.waitFor(editor::isFinishing);

        controller.pause().stop().restart().start().resume();
        BackendSession.waitFor(() -> "改过的名字".equals(nickname.getContent()));
        assertEquals("改过的名字", nickname.getContent());
        controller.destroy();
    }

    @Test
    public void theLoadedProfileReachesTheSignatureAndInterestEditors() throws Exception {
        BackendStub backend = BackendSession.start();
        long userId = BackendSession.login(backend, "13900000953");
        backend.store().setProfileValue(userId, "autograph", "爱笑的人运气不会太差");
        backend.store().setProfileValue(userId, "interest", java.util.Map.of("运动", java.util.List.of("跑步")));
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        PersonalItemView signature = screen.findViewById(R.id.layout_autograph);
        BackendSession.waitFor(() -> "爱笑的人运气不会太差".equals(signature.getContent()));
        assertEquals("爱笑的人运气不会太差", signature.getContent());

        signature.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModifyAutographActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("爱笑的人运气不会太差", edit.getStringExtra(ModifyAutographActivity.AUTOGRAPH));
        // the interests row shows the tags, and a tap on them opens the interests editor
        View tags = screen.findViewById(R.id.mFMTag);
        assertNotNull(ScreenText.find(tags, "跑步"));
        ScreenText.tap(tags);
        Intent interests = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.elvedor.android.activity.PPInterestActivity.class.getName(), interests.getComponent().getClassName());
        assertEquals("{\"运动\":[\"跑步\"]}", interests.getStringExtra("data"));
    }

    @Test
    public void aNewAvatarIsUploadedStoredAndShownBack() throws Exception {
        BackendStub backend = BackendSession.start();
        long userId = BackendSession.login(backend, "13900000957");
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        PersonalItemView nickname = screen.findViewById(R.id.A064b002);
        BackendSession.waitFor(() -> !nickname.getContent().isEmpty());

        // the avatar row opens the picker, which hands back the photo as cropped: a phone's photo (JPEG), over
        // 1 MB, which the uploader sends in chunks (Qiniu's resumable upload, over its 512 KB put threshold)
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.A064b001).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        File cropped = new File(screen.getCacheDir(), "CROP_avatar.jpg");
        byte[] photo = BackendSession.photo(cropped, 7, 1800);
        LocalMedia picked = new LocalMedia();
        picked.setCutPath(cropped.getPath());
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(picked)));

        // the profile keeps the uploaded picture's link, the screen shows it, and it serves the photo's bytes
        ImageView avatar = screen.findViewById(R.id.header_view);
        BackendSession.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals("头像修改成功", BackendSession.toastText());
        URL pic = new URL((String) backend.store().profileValue(userId, "pic"));
        assertArrayEquals(photo, pic.openStream().readAllBytes());
    }

    @Test
    public void withoutAConstellationTheRowAsksToPickOne() throws Exception {
        BackendStub backend = BackendSession.start();
        long userId = BackendSession.login(backend, "13900000956");
        backend.store().setProfileValue(userId, "constellation", null);
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        PersonalItemView nickname = screen.findViewById(R.id.A064b002);
        BackendSession.waitFor(() -> !nickname.getContent().isEmpty());
        assertEquals("选择星座", ((PersonalItemView) screen.findViewById(R.id.A064b004)).getContent());
    }

    @Test
    public void withoutInterestsTheInterestsRowOpensTheEditor() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13900000955");
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        PersonalItemView nickname = screen.findViewById(R.id.A064b002);
        BackendSession.waitFor(() -> !nickname.getContent().isEmpty());

        ScreenText.tap(screen.findViewById(R.id.mLLInterest));
        Intent interests = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.elvedor.android.activity.PPInterestActivity.class.getName(), interests.getComponent().getClassName());
    }

    /** The phone's microphone: a stopped take is in its file (Robolectric's recorder writes none), as many bytes as its bit rate gives for the time held. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.elapsedRealtime();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            byte[] take = new byte[(int) ((SystemClock.elapsedRealtime() - started) * getAudioEncodingBitRate() / 8000)];
            new java.util.Random(started).nextBytes(take);
            try {
                java.nio.file.Files.write(new File(getOutputPath()).toPath(), take);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = Microphone.class)
    public void aVoiceHeldFiveSecondsIsSavedAndShownOnTheProfileAnotherUserOpens() throws Exception {
        BackendStub backend = BackendSession.start();
        long userId = BackendSession.login(backend, "13900000959");
        ActivityController<EditUserInfoActivity> controller = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
        EditUserInfoActivity screen = controller.get();
        PersonalItemView nickname = screen.findViewById(R.id.A064b002);
        BackendSession.waitFor(() -> !nickname.getContent().isEmpty());
        String name = nickname.getContent();

        // 语音签名 (去录制) opens the recorder; the finger holds 长按 录音 for 5 s and lets go, all through the window
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ScreenText.tap(screen.findViewById(R.id.layout_voice_autograph));
        TextView record = screen.findViewById(R.id.mTVRecord);
        assertTrue(record.isShown());
        float[] at = ScreenText.touchPoint(record);
        View window = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        assertEquals("松开 保存", record.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        assertEquals("长按 录音", record.getText().toString());

        // the preview offers the 5 s take; kept, it is uploaded and saved, and the row shows its length
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.showsExactly(preview.getWindow().getDecorView(), "5 ''"));
        ScreenText.tap(preview.findViewById(R.id.tev_confirm));
        TextView length = screen.findViewById(R.id.mTVVoiceTime);
        BackendSession.waitFor(() -> length.isShown());
        assertEquals("5 ''", length.getText().toString());
        assertEquals("语音签名修改成功", BackendSession.toastText());
        controller.pause().stop().destroy();

        // another user, signed in on their own, opens this user's profile and gets the voice with its 5 s
        BackendSession.login(backend, "13900000960");
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPUIManager.INSTANCE.openPersonInfo(new ArrayList<>(Collections.singletonList(String.valueOf(userId))), caller, 0, 0, false, false);
        ActivityController<PersonInfoActivity> profile = Robolectric.buildActivity(PersonInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        View page = profile.get().getSupportFragmentManager().findFragmentById(R.id.mFMControl).requireView();
        BackendSession.waitFor(() -> name.contentEquals(((TextView) page.findViewById(R.id.tev_title)).getText()));
        View voice = page.findViewById(R.id.mLLVoice);
        assertTrue(voice.isShown());
        assertEquals("5''", ((TextView) voice.findViewById(R.id.text_audio_time)).getText().toString());
        profile.pause().stop().destroy();
    }
}
