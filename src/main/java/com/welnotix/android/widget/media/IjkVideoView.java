/*
 * Video view of the app: plays a file or stream URL on a TextureView with the platform
 * MediaPlayer, handed to listeners as an IMediaPlayer (prepared, completion; looping and restart
 * from the completion listener).
 */
package com.welnotix.android.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video path on a TextureView through the platform MediaPlayer. setVideoPath replaces
 * any player with a new one and prepares it asynchronously; start() before or after preparation
 * leads to playback, because the start request is remembered until onPrepared runs. The surface
 * comes from the texture callbacks and is attached whenever a player and a surface both exist,
 * whichever comes first. Listeners receive a PlayerHandle, whose calls always act on whichever
 * player the mediaPlayer field holds at that moment.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    /**
     * One handle for the view's lifetime, so a listener that keeps it keeps controlling the player
     * created by the latest openVideo.
     */
    private final PlayerHandle handle = new PlayerHandle();
    private Surface surface;
    private String videoPath;
    /**
     * Set only in onPrepared and cleared on every release; start and stop calls are sent to the
     * player only while it is true.
     */
    private boolean prepared;
    /**
     * Playback wanted: start() sets it, while pause(), stopPlayback() and release(true) clear it.
     * onPrepared reads it, so start() called during loading still takes effect.
     */
    private boolean startWhenPrepared;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /** Starts loading the video; playback begins on start(). */
    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    private void openVideo() {
        // Any previous player is freed first, so only one player exists at a time and a stale
        // onPrepared cannot mark a new player prepared.
        releasePlayer();
        if (videoPath == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        prepared = false;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(handle);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(handle);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            // Before the texture is available the surface is null; onSurfaceTextureAvailable
            // attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Asynchronous: the prepared flag and any deferred start happen in the onPrepared
            // callback above.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A bad path or a wrong state leaves mediaPlayer null, so later start and pause calls
            // do nothing until a new path is set.
            releasePlayer();
        }
    }

    public void start() {
        startWhenPrepared = true;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // Pausing also needs isPlaying, so a paused or finished player is not paused again.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        // After stopping, the player is freed, so replaying needs setVideoPath again.
        releasePlayer();
    }

    /** Frees the player; clearTarget also forgets the video. */
    public void release(boolean clearTarget) {
        // With clearTarget false the path and start request survive, but the player stays null
        // until openVideo runs again.
        releasePlayer();
        if (clearTarget) {
            videoPath = null;
            startWhenPrepared = false;
        }
    }

    public void releaseSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** Gives the player a new surface on the view's texture again, after releaseSurface. */
    public void resetSurface() {
        SurfaceTexture st = textureView.getSurfaceTexture();
        if (st == null) {
            return;
        }
        // The old surface is released before being replaced, so calling this twice does not leave
        // a surface behind.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(st);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void stopBackgroundPlay() {
        pause();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // reset() runs before release(), and prepared is cleared even when there is no player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // Attached right away when setVideoPath already ran before the view got its texture.
        surface = new Surface(st);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        releaseSurface();
        // Returning true lets the TextureView release the SurfaceTexture itself; releaseSurface
        // has already detached the player from it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /** The current player as the listeners see it. */
    private final class PlayerHandle implements IMediaPlayer {
        @Override
        public void start() {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.start();
            }
        }

        @Override
        public void stop() {
            if (mediaPlayer != null && prepared) {
                mediaPlayer.stop();
            }
        }

        @Override
        public void release() {
            // Frees the view's player, so afterwards every handle call and the view's own controls
            // do nothing until a new path is set.
            releasePlayer();
        }

        @Override
        public boolean isPlaying() {
            return IjkVideoView.this.isPlaying();
        }

        @Override
        public void setLooping(boolean looping) {
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(looping);
            }
        }

        public boolean isLooping() {
            return mediaPlayer != null && mediaPlayer.isLooping();
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }
    }
}
