// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig
// (not served): how a chat row of a provider is drawn and summarised.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showSummaryWithName = true;
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showProgress = true;
    public boolean showReadState = false;
    public boolean showContentBubble = true;
}
