// Stand-in for the app's IMKit row io.rong.imkit.conversationlist.model.PPGroupConversation (not served):
// a group row (title and portrait from the group-info cache) that can show a red-package icon.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

public class PPGroupConversation extends BaseUiConversation {
    private boolean showRedPackageIcon;

    public PPGroupConversation(Context context, Conversation conversation) {
        super(context, conversation);
        onGroupInfoUpdate(RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId()));
    }

    @Override
    public void onGroupInfoUpdate(Group group) {
        if (group == null || mCore == null || !group.getId().equals(mCore.getTargetId())) return;
        if (group.getName() != null) mCore.setConversationTitle(group.getName());
        if (group.getPortraitUri() != null) mCore.setPortraitUrl(group.getPortraitUri().toString());
    }

    public boolean isShowRedPackageIcon() { return showRedPackageIcon; }

    public void setShowRedPackageIcon(boolean show) { this.showRedPackageIcon = show; }
}
