// Stand-in for the app's IMKit row io.rong.imkit.conversationlist.model.PPSingleConversation (not served):
// a one-to-one row that can show a red-package icon.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class PPSingleConversation extends SingleConversation {
    private boolean showRedPackageIcon;

    public PPSingleConversation(Context context, Conversation conversation) {
        super(context, conversation);
    }

    public boolean isShowRedPackageIcon() { return showRedPackageIcon; }

    public void setShowRedPackageIcon(boolean show) { this.showRedPackageIcon = show; }
}
