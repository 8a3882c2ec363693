// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.model.SingleConversation (not served): a
// one-to-one conversation row; its title and portrait come from the user-info cache.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class SingleConversation extends BaseUiConversation {
    public SingleConversation(Context context, Conversation conversation) {
        super(context, conversation);
        applyUser(RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId()));
    }

    private void applyUser(UserInfo user) {
        if (user == null || mCore == null || !user.getUserId().equals(mCore.getTargetId())) return;
        if (user.getName() != null) mCore.setConversationTitle(user.getName());
        if (user.getPortraitUri() != null) mCore.setPortraitUrl(user.getPortraitUri().toString());
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        super.onConversationUpdate(conversation);
        applyUser(RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId()));
    }

    @Override
    public void onUserInfoUpdate(List<UserInfo> users) {
        if (users != null) for (UserInfo u : users) applyUser(u);
    }
}
