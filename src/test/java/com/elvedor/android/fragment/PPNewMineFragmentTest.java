/*
 * Logs in through the backend stub, hosts PPNewMineFragment in a bare activity, waits for the name
 * view to show the user's nickname, checks the ID line, and verifies that clicking the name starts
 * PersonInfoActivity.
 */
package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.elvedor.android.activity.PersonInfoActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's "mine" tab: PPNewMineFragment shows the signed-in user; tapping the name opens their profile. */
@RunWith(RobolectricTestRunner.class)
public class PPNewMineFragmentTest {

    @Test
    public void showsTheSignedInUserAndOpensTheirProfile() throws Exception {
        BackendStub backend = BackendSession.start();
        // login returns the user's id, which is used to build the expected ID text.
        long me = BackendSession.login(backend, "13800000003");
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PPNewMineFragment()).commitNow();
        TextView name = main.findViewById(R.id.tev_name);

        // The name arrives asynchronously, so this polls until it matches instead of asserting
        // immediately.
        BackendSession.waitFor(() -> "星星".contentEquals(name.getText()));
        assertEquals("星星", name.getText().toString());
        // Full-width colon and a space before the id; an id of 42 would read "ID： 42".
        assertEquals("ID： " + me, ((TextView) main.findViewById(R.id.tev_id)).getText().toString());

        name.performClick();
        // Returns the intent the click started, or null if none, hence the null check before
        // reading its component.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
    }
}
