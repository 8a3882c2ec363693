// Stand-in for RongCloud's io.rong.imlib.model.BlockedMessageInfo (not served): a notice that the
// service blocked a sent message.
package io.rong.imlib.model;

/**
 * Immutable holder of the four values passed to its constructor, read back through getters.
 */
public class BlockedMessageInfo {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String blockMsgUId;
    private String extra;

    public BlockedMessageInfo(Conversation.ConversationType type, String targetId, String blockMsgUId, String extra) {
        this.conversationType = type;
        this.targetId = targetId;
        this.blockMsgUId = blockMsgUId;
        this.extra = extra;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getBlockMsgUId() { return blockMsgUId; }
    public String getExtra() { return extra; }
}
