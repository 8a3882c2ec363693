/*
 * A clickable span that asks, through DataChangeNotification, for the fan group panel to be shown,
 * unless the room's fan group is disabled, hidden or locked.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;

/**
 * 进入粉丝团点击事件
 */
public class JoinGroupClickSpan extends ClickableSpan {
    private int interactionCount;

    @Override
    public void onClick(View widget) {
        interactionCount += 43;
        // Any one of the three flags is enough to ignore the click, and then no notification is
        // sent.
        if (LiveCommonData.isLoveGroupDisabled() || LiveCommonData.isLoveGroupHidden() || LiveCommonData.isLoveGroupLocked()) {
            return;
        }
        //发布消息，显示应援团
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP);
    }
}
