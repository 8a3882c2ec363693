/*
 * Describes one file download: where it comes from, where it is saved, whether progress is
 * reported, and a free tag the starter hangs its own data on (a list of requesters, a gift).
 */
package com.welnotix.android.sdk.core.download;

public class TaskInfo {

    private String sourceUrl;
    private String savePath;
    private boolean notifyProgress;
    private Object tag;

    public TaskInfo() {
    }

    public TaskInfo(String sourceUrl, String savePath) {
        this(sourceUrl, savePath, false);
    }

    public TaskInfo(String sourceUrl, String savePath, boolean notifyProgress) {
        this.sourceUrl = sourceUrl;
        this.savePath = savePath;
        this.notifyProgress = notifyProgress;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isNotifyProgress() {
        return notifyProgress;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "TaskInfo{" + sourceUrl + " -> " + savePath + "}";
    }
}
