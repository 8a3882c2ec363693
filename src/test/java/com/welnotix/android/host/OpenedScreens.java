package com.welnotix.android.host;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

/** Screens that register for the app's commands are destroyed after the test (they unregister there). */
public class OpenedScreens extends ExternalResource {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T started(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    @Override
    protected void after() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }
}
