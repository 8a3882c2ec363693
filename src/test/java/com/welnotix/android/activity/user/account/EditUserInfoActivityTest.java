package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.elvedor.android.widget.PersonalItemView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Editing the profile (job 11) with a logged-in user: the profile page shows the nickname the
 * backend stand-in holds, its nickname row opens the nickname editor with it, and the stored edit
 * shows when the page comes back. The interests row, with tags or with none, opens the interests editor.
 * A new avatar, picked and cropped (a photo over 1 MB), is uploaded (Qiniu, here the stand-in), kept in the profile and shown back.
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
}
