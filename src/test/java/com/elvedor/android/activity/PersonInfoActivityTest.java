package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.elvedor.android.fragment.PPPersonalInfoFragment;
import com.elvedor.android.manager.PPUIManager;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile job: PersonInfoActivity as PPUIManager starts it, showing the profile the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        backend = BackendSession.start();
    }

    private PersonInfoActivity open(String... ids) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PPUIManager.INSTANCE.openPersonInfo(new ArrayList<>(Arrays.asList(ids)), caller, 0, 0, false, false);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PersonInfoActivity.class, started).setup().get();
    }

    @Test
    public void profileOfTheListedUserIsShownAndRequestedFromTheBackend() throws Exception {
        int before = backend.store().requests().size();
        PersonInfoActivity activity = open("10001");
        BackendSession.waitFor(() -> backend.store().requestsSince(before).contains("GET /pick_star/info"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mFMControl) instanceof PPPersonalInfoFragment);
        assertTrue(backend.store().requestsSince(before).contains("GET /pick_star/info"));
    }

    @Test
    public void withoutUserIdsTheScreenCloses() {
        Intent intent = new Intent(app, PersonInfoActivity.class);
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
