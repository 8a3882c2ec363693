// Stand-in for the app's IMKit audio player io.rong.imkit.manager.PPAudioPlayManager (not served): plays
// one voice clip at a time with android.media.MediaPlayer and reports start/stop/complete to the listener.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import io.rong.imlib.model.Message;
import io.rong.message.HQVoiceMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.VoiceMessage;

public class PPAudioPlayManager {
    private static final PPAudioPlayManager INSTANCE = new PPAudioPlayManager();
    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static PPAudioPlayManager getInstance() { return INSTANCE; }

    public boolean isPlaying() { return playingUri != null; }

    public Uri getPlayingUri() { return playingUri; }

    public void startPlay(Context context, Uri uri, IAudioPlayListener playListener) {
        if (isPlaying()) stopPlay(context);
        if (uri == null) return;
        playingUri = uri;
        listener = playListener;
        if (listener != null) listener.onStart(uri);
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> complete());
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
        } catch (Exception e) {
            complete();
        }
    }

    public void playAudio(Context context, Message message, IAudioPlayListener playListener) {
        if (message == null) return;
        Uri uri = null;
        if (message.getContent() instanceof HQVoiceMessage) {
            HQVoiceMessage m = (HQVoiceMessage) message.getContent();
            uri = m.getLocalPath() != null ? m.getLocalPath() : m.getMediaUrl();
        } else if (message.getContent() instanceof VoiceMessage) {
            uri = ((VoiceMessage) message.getContent()).getUri();
        } else if (message.getContent() instanceof MediaMessageContent) {
            uri = ((MediaMessageContent) message.getContent()).getLocalPath();
        }
        startPlay(context, uri, playListener);
    }

    private void complete() {
        Uri uri = playingUri;
        IAudioPlayListener l = listener;
        release();
        if (l != null) l.onComplete(uri);
    }

    public void stopPlay(Context context) {
        Uri uri = playingUri;
        IAudioPlayListener l = listener;
        release();
        if (uri != null && l != null) l.onStop(uri);
    }

    private void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
        }
        player = null;
        playingUri = null;
        listener = null;
    }
}
