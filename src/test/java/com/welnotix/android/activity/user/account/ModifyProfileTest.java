/*
 * Drives the nickname and signature edit screens under Robolectric against a BackendStub session,
 * then reads the saved value back from the stub's store by the logged-in user's id. setUp starts a
 * session and logs in before each test, so every test gets a new backend and user id. Each screen
 * is built with its current value in an Intent extra, its field is edited and the submit view
 * clicked. Successful submits are answered asynchronously, so those tests wait until the activity
 * is finishing before checking the store and the last toast.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile jobs (11): the nickname and signature screens, started with the current value as their
 * starters pass it, post the edit to the backend stand-in, which stores it; the submit rules
 * (empty / unchanged) send nothing.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ModifyProfileTest {
    /**
     * Replaced in every setUp; its store() records the request paths and the profile values
     * written for each user.
     */
    private BackendStub backend;
    /**
     * Id returned by the login for this phone number, the key under which stored profile values
     * are read back.
     */
    private long userId;

    @Before
    public void setUp() throws Exception {
        backend = BackendSession.start();
        userId = BackendSession.login(backend, "13900000801");
    }

    /**
     * Launch Intent for a screen with one String extra, which the screen takes as the value
     * currently set.
     */
    private Intent intent(Class<?> screen, String key, String value) {
        return new Intent(ApplicationProvider.getApplicationContext(), screen).putExtra(key, value);
    }

    @Test
    public void aNewNicknameIsStoredAndTheScreenCloses() throws Exception {
        ModifyNameActivity screen = Robolectric.buildActivity(ModifyNameActivity.class,
                intent(ModifyNameActivity.class, ModifyNameActivity.NICK_NAME, "旧名字")).setup().get();
        assertEquals("旧名字", ((EditText) screen.findViewById(R.id.edit_nick_name)).getText().toString());
        // The counter shows current length over a maximum of 16, so the three characters of the
        // starting name give 3/16.
        assertEquals("3/16", ((TextView) screen.findViewById(R.id.id_nick_len)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_nick_name)).setText("小白兔");
        screen.findViewById(R.id.id_modify_nick_name).performClick();
        // The update is answered off the main thread, so the test polls until the screen finishes
        // instead of asserting at once.
        BackendSession.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals("小白兔", backend.store().profileValue(userId, "nickname"));
        assertEquals("昵称修改成功", com.welnotix.android.host.BackendSession.toastText());
    }

    @Test
    public void anEmptyOrUnchangedNicknameSendsNothing() {
        ModifyNameActivity screen = Robolectric.buildActivity(ModifyNameActivity.class,
                intent(ModifyNameActivity.class, ModifyNameActivity.NICK_NAME, "旧名字")).setup().get();
        // only this screen's update counts: requests of earlier tests may still come in
        java.util.function.Supplier<Long> updates = () -> backend.store().requests().stream().filter(r -> r.endsWith("/user/person-info/update")).count();
        // Baseline taken before any click, so the final comparison only checks that this screen
        // added no update request.
        long requests = updates.get();

        // This first click submits the unchanged starting name; the final equality with the
        // baseline shows that it sent nothing.
        screen.findViewById(R.id.id_modify_nick_name).performClick();
        ((EditText) screen.findViewById(R.id.edit_nick_name)).setText("");
        // Clearing the field updates the counter to 0/16 at once, before any click.
        assertEquals("0/16", ((TextView) screen.findViewById(R.id.id_nick_len)).getText().toString());
        screen.findViewById(R.id.id_modify_nick_name).performClick();

        assertEquals("昵称不能为空", com.welnotix.android.host.BackendSession.toastText());
        assertEquals(requests, (long) updates.get());
        // The screen stays open after a refused submit, so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aNewSignatureIsStoredTrimmed() throws Exception {
        ModifyAutographActivity screen = Robolectric.buildActivity(ModifyAutographActivity.class,
                intent(ModifyAutographActivity.class, ModifyAutographActivity.AUTOGRAPH, "旧签名")).setup().get();
        ((EditText) screen.findViewById(R.id.edit_autograph)).setText("  新的签名  ");
        // The signature screen also uses the id_modify_nick_name view as its submit button.
        screen.findViewById(R.id.id_modify_nick_name).performClick();
        BackendSession.waitFor(screen::isFinishing);

        // Two spaces were typed on each side; the store holds the text with them removed.
        assertEquals("新的签名", backend.store().profileValue(userId, "autograph"));
        assertEquals("签名修改成功", com.welnotix.android.host.BackendSession.toastText());
    }
}
