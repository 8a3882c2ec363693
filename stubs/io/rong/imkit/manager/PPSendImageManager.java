// Stand-in for the app's IMKit image sender io.rong.imkit.manager.PPSendImageManager (not served): sends
// image messages one after another through IMCenter.
package io.rong.imkit.manager;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PPSendImageManager {
    private static final PPSendImageManager INSTANCE = new PPSendImageManager();

    public static PPSendImageManager getInstance() { return INSTANCE; }

    public void sendImage(Conversation.ConversationType type, String targetId, ImageMessage content) {
        // No upload happens here. The local path is copied into the remote uri and a plain message
        // is sent, whereas IMKit sends images as media messages that upload the file first.
        if (content != null && content.getRemoteUri() == null && content.getLocalPath() != null) {
            content.setRemoteUri(content.getLocalPath());
        }
        IMCenter.getInstance().sendMessage(Message.obtain(targetId, type, content), null, null, null);
    }

    public void sendImage(Conversation.ConversationType type, String targetId, ImageMessage content, boolean isFull) {
        sendImage(type, targetId, content);
    }
}
