package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.elvedor.android.fragment.PPFamilyFragment;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The family square the home screens open: titled 家族广场, it hosts the family list fragment. */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyListActivityTest {

    @Test
    public void theSquareHostsTheFamilyList() throws Exception {
        BackendSession.login(BackendSession.start(), "13800000002");
        android.app.Activity home = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PPFamilyListActivity.Companion.launch(home); // as the home fragments do, from their activity
        Intent started = shadowOf(home).getNextStartedActivity();

        PPFamilyListActivity square = Robolectric.buildActivity(PPFamilyListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("家族广场", ((TextView) square.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(square.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof PPFamilyFragment);
    }
}
