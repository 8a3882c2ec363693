/*
 * Checks that a request chain built through GlideApp keeps the app's GlideRequest type through a
 * load, a placeholder and a circle crop. Nothing is fetched, because the chain is only built and
 * never handed a target.
 */
package com.welnotix.android;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Image loading: GlideApp hands out the app's typed requests, whose chains keep that type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideAppTest {

    @Test
    public void glideAppGivesTypedRequests() {
        Context context = ApplicationProvider.getApplicationContext();
        GlideRequests requests = GlideApp.with(context);
        Object chain = requests.load("https://img.example/a.png").placeholder(android.R.drawable.ic_menu_gallery).circleCrop();
        assertTrue(chain instanceof GlideRequest);
    }
}
