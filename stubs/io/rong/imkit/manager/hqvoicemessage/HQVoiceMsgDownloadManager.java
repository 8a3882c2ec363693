// Stand-in for RongCloud IMKit's io.rong.imkit.manager.hqvoicemessage.HQVoiceMsgDownloadManager (not
// served): voice clips are read from their url directly, so there is no download queue to resume.
package io.rong.imkit.manager.hqvoicemessage;

public class HQVoiceMsgDownloadManager {
    private static final HQVoiceMsgDownloadManager INSTANCE = new HQVoiceMsgDownloadManager();
    private boolean running = true;

    public static HQVoiceMsgDownloadManager getInstance() { return INSTANCE; }

    public void resumeDownloadService() { running = true; }

    public void pauseDownloadService() { running = false; }

    public boolean isRunning() { return running; }
}
