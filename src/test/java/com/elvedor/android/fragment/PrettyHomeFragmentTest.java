package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.elvedor.android.activity.RingDetailActivity;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ringtone square: PrettyHomeFragment lists users with a video ringtone; a tap opens RingDetailActivity on that user. */
@RunWith(RobolectricTestRunner.class)
public class PrettyHomeFragmentTest {

    @Test
    public void aTapOpensTheRingtoneDetailOnThatUser() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        BackendSession.requestAs(backend, 10003L, "/crbt/add?url=http://127.0.0.1/files/crbt-10003.mp4&guide=false"); // 星星's app adds her ringtone
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PrettyHomeFragment.Companion.newInstance()).commitNow();
        View root = home.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "星星") != null);
        TextView user = ScreenText.find(root, "星星");
        assertNotNull(user);
        ScreenText.row(user).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RingDetailActivity.class.getName(), started.getComponent().getClassName());

        RingDetailActivity detail = Robolectric.buildActivity(RingDetailActivity.class, started).setup().get();
        assertFalse(detail.isFinishing());
        assertNotNull(ScreenText.find(detail.getWindow().getDecorView(), "星星"));
    }
}
