// Stand-in for RongCloud IMKit's io.rong.imkit.model.NoticeContent (not served): the notice bar text of
// the conversation list (e.g. connection lost).
package io.rong.imkit.model;

public class NoticeContent {
    private String content;
    private boolean isShowNotice;
    private int iconResId;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isShowNotice() { return isShowNotice; }
    public void setShowNotice(boolean show) { this.isShowNotice = show; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int id) { this.iconResId = id; }
}
