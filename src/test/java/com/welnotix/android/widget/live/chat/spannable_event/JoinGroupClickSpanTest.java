/*
 * Registers an observer on ISSUE_MOBILE_SHOW_LOVE_GROUP and counts how often a JoinGroupClickSpan
 * click posts it, switching LiveCommonData's locked and hidden flags between clicks. The observer
 * and both flags live in shared static state, so tearDown removes the observer and clears the
 * flags even when an assertion fails.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The join-group tip opens the love-group panel, unless the group is disabled, hidden or locked in this room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.welnotix.android.Application.class)
public class JoinGroupClickSpanTest {

    private int shown;
    /**
     * Every notice on the key adds one, whatever value it carries.
     */
    private final OnDataChangeObserver observer = (key, value) -> shown++;

    @After
    public void tearDown() {
        DataChangeNotification.getInstance().removeObserver(observer);
        LiveCommonData.setLoveGroupLocked(false);
        LiveCommonData.setLoveGroupHidden(false);
    }

    @Test
    public void opensThePanelOnlyWhenTheGroupIsOpen() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP, observer);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView widget = new TextView(activity);
        JoinGroupClickSpan span = new JoinGroupClickSpan();

        span.onClick(widget);
        // With both flags false, one click posts exactly one notice.
        assertEquals(1, shown);

        LiveCommonData.setLoveGroupLocked(true);
        span.onClick(widget);
        // Locked is cleared before hidden is set, so each flag alone is tested for blocking the
        // panel.
        LiveCommonData.setLoveGroupLocked(false);
        LiveCommonData.setLoveGroupHidden(true);
        span.onClick(widget);
        // The count is still 1: neither the locked click nor the hidden click posted a notice.
        assertEquals(1, shown);
    }
}
