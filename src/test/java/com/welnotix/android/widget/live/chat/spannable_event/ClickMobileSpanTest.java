package com.welnotix.android.widget.live.chat.spannable_event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickMobileSpanTest {

    /** A tap on a room-info span goes through the room-entry gate (which asks for permissions offline). */
    @Test
    public void aRoomInfoSpanTapGoesThroughTheRoomEntryGate() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        EnvironmentUtils.init(RuntimeEnvironment.getApplication());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().onActivityResumed(top);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ChatUserInfo user = new ChatUserInfo();
        user.setId(100L);

        new ClickMobileSpan(0, user, true).onClick(new View(top));

        assertEquals(1000, shadowOf(top).getLastRequestedPermission().requestCode);
    }
}
