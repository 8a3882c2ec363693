// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.model.BaseUiConversation (not served): a
// conversation-list row: the Conversation (mCore) and the preview text built from its latest message.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class BaseUiConversation {
    public Context mContext;
    public Conversation mCore;
    public Spannable mConversationContent = new SpannableStringBuilder();

    public BaseUiConversation(Context context, Conversation conversation) {
        this.mContext = context;
        this.mCore = conversation;
        buildConversationContent();
    }

    /** The preview: the draft when there is one, else the latest message's summary. */
    public void buildConversationContent() {
        if (mCore == null) return;
        SpannableStringBuilder b = new SpannableStringBuilder();
        if (mCore.getDraft() != null && !mCore.getDraft().isEmpty()) {
            b.append(mCore.getDraft());
        } else {
            b.append(RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore.getLatestMessage()));
        }
        mConversationContent = b;
    }

    public void onConversationUpdate(Conversation conversation) {
        this.mCore = conversation;
        buildConversationContent();
    }

    public void onUserInfoUpdate(List<UserInfo> users) {
    }

    public void onGroupInfoUpdate(Group group) {
    }

    public Conversation getConversation() { return mCore; }
}
