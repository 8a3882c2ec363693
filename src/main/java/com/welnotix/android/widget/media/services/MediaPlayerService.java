/*
 * Keeps one process-wide IMediaPlayer in a static field, so the player can outlive whichever
 * screen created it. The static helpers start or stop the service through an explicit Intent.
 * setMediaPlayer stops and releases any different player it already holds before it stores the new
 * one, and getMediaPlayer returns whatever is currently held.
 */
package com.welnotix.android.widget.media.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {
    private static IMediaPlayer mediaPlayer;
    private int bindCount;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void startPlayerService(Context context) {
        Intent intent = createIntent(context);
        context.startService(intent);
    }

    public static void stopPlayerService(Context context) {
        Intent intent = createIntent(context);
        context.stopService(intent);
    }

    /**
     * Passing the same instance again keeps it as it is. Passing null releases the current player
     * and leaves the slot empty.
     */
    public static void setMediaPlayer(IMediaPlayer ip) {
        if (null != mediaPlayer && mediaPlayer != ip)  {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = ip;
    }

    public static IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        bindCount += 67;
        return null;
    }
}
