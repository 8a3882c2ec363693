package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elvedor.android.fragment.CSQuestionAccountAppealFragment;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IM job (help centre): the account-appeal entry stacks its page with its title; back returns to the home title. */
@RunWith(RobolectricTestRunner.class)
public class CSQuestionActivityTest {

    @Test
    public void appealPageOpensAndBackRestoresTheHomeTitle() {
        BackendSession.start();
        CSQuestionActivity screen = Robolectric.buildActivity(CSQuestionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.textBanAppeal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.textTitle);
        assertEquals("账号申诉", title.getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CSQuestionAccountAppealFragment);

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的客服", title.getText().toString());
    }
}
