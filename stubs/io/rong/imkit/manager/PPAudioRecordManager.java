// Stand-in for the app's IMKit voice recorder io.rong.imkit.manager.PPAudioRecordManager (not served):
// tracks a press-to-talk recording; on stop (not cancelled) it sends an HQ voice message of the held
// duration to the conversation.
package io.rong.imkit.manager;

import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import io.rong.imkit.IMCenter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;

import java.io.File;

public class PPAudioRecordManager {
    private static final PPAudioRecordManager INSTANCE = new PPAudioRecordManager();
    private int maxVoiceDuration = 60;
    private long startTime;
    private boolean recording;
    private boolean cancel;
    private Conversation.ConversationType type;
    private String targetId;
    private View rootView;

    public static PPAudioRecordManager getInstance() { return INSTANCE; }

    public int getMaxVoiceDuration() { return maxVoiceDuration; }

    public void setMaxVoiceDuration(int seconds) { this.maxVoiceDuration = seconds; }

    public boolean isRecording() { return recording; }

    public void startRecord(View rootView, Conversation.ConversationType type, String targetId) {
        this.rootView = rootView;
        this.type = type;
        this.targetId = targetId;
        this.startTime = SystemClock.elapsedRealtime();
        this.recording = true;
        this.cancel = false;
    }

    public void willCancelRecord() { cancel = true; }

    public void continueRecord() { cancel = false; }

    /**
     * This stub captures no audio. Stopping only measures the held time, capped at
     * maxVoiceDuration, and sends an HQ voice message whose uri names a new cache file that
     * nothing writes; a real recorder records the clip into the file first.
     */
    public void stopRecord() {
        if (!recording) return;
        recording = false;
        int seconds = (int) Math.min(maxVoiceDuration, (SystemClock.elapsedRealtime() - startTime) / 1000);
        if (cancel || seconds < 1 || targetId == null) return;
        File dir = rootView == null ? null : rootView.getContext().getCacheDir();
        Uri uri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".aac"));
        IMCenter.getInstance().sendMessage(Message.obtain(targetId, type, HQVoiceMessage.obtain(uri, seconds)), null, null, null);
    }

    public void destroyRecord() { recording = false; }
}
