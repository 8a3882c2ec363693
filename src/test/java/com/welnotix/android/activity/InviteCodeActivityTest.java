package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.valmenix.yuanquan.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invite-code screen: titled 邀请码, its submit button is enabled only while a code is typed. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {

    @Test
    public void submitIsEnabledOnlyWhileACodeIsTyped() {
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.tvEdit);

        assertEquals("邀请码", screen.getTitle().toString());
        code.setText("AB12CD34");
        assertTrue(screen.findViewById(R.id.tvCheckBut).isEnabled());
        code.setText("");
        assertFalse(screen.findViewById(R.id.tvCheckBut).isEnabled());
    }
}
