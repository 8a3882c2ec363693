/*
 * Exercises ClickMobileSpan built three ways: with a link string, with styled text, and with a
 * ChatUserInfo. The listener records each callback into calls with a prefix, so a test sees which
 * path fired and with what argument. Link spans call back on every tap. Text spans call back only
 * for a quick second tap. A user-info span tapped while offline ends in a permission request from
 * the resumed activity.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.widget.live.chat.MobileChatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A chat line's span: a link goes to the url callback on each tap, the text reacts only to a double tap under 500 ms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.welnotix.android.Application.class)
public class ClickMobileSpanTest {

    /**
     * Filled by the listener; JUnit builds a new test instance per test, so each test starts with
     * it empty.
     */
    private final List<String> calls = new ArrayList<>();
    private TextView widget;

    /**
     * Only the two span callbacks record anything; the other two do nothing, so every entry in
     * calls comes from a link tap or a double tap.
     */
    private final MobileChatView.ChatViewCallListener listener = new MobileChatView.ChatViewCallListener() {
        @Override
        public void onSpannableClicked(SpannableStringBuilder styleBuilder) {
            calls.add("double:" + styleBuilder);
        }

        @Override
        public void onUrlClicked(String url) {
            calls.add("url:" + url);
        }

        @Override
        public void onMessageAdded() {
        }

        @Override
        public void onContentTapped() {
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new TextView(activity);
    }

    @Test
    public void linkGoesToTheUrlCallbackOnEveryTap() {
        ClickMobileSpan span = new ClickMobileSpan(0xff00ff00, "#room#12345", listener);
        span.onClick(widget);
        span.onClick(widget);
        assertEquals(2, calls.size());
        // The link arrives unchanged after the "url:" prefix.
        assertEquals("url:#room#12345", calls.get(0));
    }

    @Test
    public void textReactsToAQuickDoubleTapOnly() throws Exception {
        ClickMobileSpan span = new ClickMobileSpan(0xff00ff00, new SpannableStringBuilder("hello"), listener);
        span.onClick(widget);
        // Both the Robolectric clock and real time move on by 800 ms, so the gap passes 500 ms
        // whichever clock the span reads.
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        Thread.sleep(800);
        span.onClick(widget);
        // 800 ms is over 500, so neither tap counted as a double tap.
        assertEquals(0, calls.size());

        span.onClick(widget);
        // Two taps with no wait between them fall inside 500 ms and give one callback.
        span.onClick(widget);
        assertEquals(1, calls.size());
        // The styled text reaches the callback whole; its string form is "hello".
        assertEquals("double:hello", calls.get(0));
    }

    /** A tap on a room-info span goes through the room-entry gate (which asks for permissions offline). */
    @Test
    @Config(application = android.app.Application.class)
    public void aRoomInfoSpanTapGoesThroughTheRoomEntryGate() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        // Both the app base and EnvironmentUtils are set up over the Robolectric application
        // before the span runs.
        EnvironmentUtils.init(RuntimeEnvironment.getApplication());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // The resumed activity is the one the permission request is expected to come from.
        ActivityManager.getInstance().onActivityResumed(top);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, the case in which the gate asks for
        // permissions.
        shadowOf(cm).setActiveNetworkInfo(null);
        ChatUserInfo user = new ChatUserInfo();
        user.setId(100L);

        new ClickMobileSpan(0, user, true).onClick(new View(top));

        // Only the request code, 1000, of the last permission request is checked, not which
        // permissions were asked.
        assertEquals(1000, shadowOf(top).getLastRequestedPermission().requestCode);
    }
}
