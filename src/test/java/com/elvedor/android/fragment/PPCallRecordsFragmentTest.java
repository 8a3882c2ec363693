package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Call history (job 4): PPCallRecordsFragment lists the signed-in user's calls from the backend, an answered one with its length. */
@RunWith(RobolectricTestRunner.class)
public class PPCallRecordsFragmentTest {

    @Test
    public void listsTheCallsWithTheOtherParty() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPCallRecordsFragment.Companion.create()).commitNow();
        View root = host.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        assertNotNull(ScreenText.find(root, "阿哲"));
        // the answered call lasted 65 seconds
        TextView outcome = ScreenText.row(ScreenText.find(root, "阿哲")).findViewById(R.id.mTVCallDesc);
        assertEquals("01:05", outcome.getText().toString());
    }
}
