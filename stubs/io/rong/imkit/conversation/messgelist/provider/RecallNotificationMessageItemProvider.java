// Stand-in for RongCloud IMKit's built-in io.rong.imkit.conversation.messgelist.provider.RecallNotificationMessageItemProvider
// (not served): draws a RecallNotificationMessage as one text row, 你撤回了一条消息 (or 对方撤回了一条消息 when another user
// recalled it); the app adds no provider of its own for it.
package io.rong.imkit.conversation.messgelist.provider;

import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.message.RecallNotificationMessage;

public class RecallNotificationMessageItemProvider extends SimpleContentProvider<RecallNotificationMessage> {
    @Override
    protected Class<RecallNotificationMessage> contentClass() { return RecallNotificationMessage.class; }

    @Override
    protected String summary(RecallNotificationMessage c) {
        return (TextUtils.equals(c.getOperatorId(), RongIMClient.getInstance().getCurrentUserId()) ? "你" : "对方") + "撤回了一条消息";
    }
}
