/*
 * Robolectric test of the service's static player slot. startPlayerService must launch
 * MediaPlayerService, and setMediaPlayer is checked with dynamic-proxy players that record each
 * call by name. Setting the same player twice must not touch it, and replacing it must ask the old
 * one isPlaying, then stop and release it, after which getMediaPlayer returns the new one.
 */
package com.welnotix.android.widget.media.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The service that keeps one player across screens: started by its helper; handing it a new player
 * stops and releases the one it kept.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    /**
     * Proxy player that logs every call as name.method; isPlaying answers true so the stop branch
     * is taken, and every other method returns null.
     */
    private static IMediaPlayer player(String name, List<String> calls) {
        return (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(), new Class<?>[]{IMediaPlayer.class},
                (proxy, method, args) -> {
                    calls.add(name + "." + method.getName());
                    return method.getName().equals("isPlaying") ? Boolean.TRUE : null;
                });
    }

    @Test
    public void aNewPlayerReleasesTheKeptOne() {
        Application app = ApplicationProvider.getApplicationContext();
        MediaPlayerService.startPlayerService(app);
        assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        List<String> calls = new ArrayList<>();
        IMediaPlayer first = player("first", calls);
        IMediaPlayer second = player("second", calls);
        MediaPlayerService.setMediaPlayer(first);
        // Setting the kept player again is expected to log nothing.
        MediaPlayerService.setMediaPlayer(first);
        MediaPlayerService.setMediaPlayer(second);

        assertEquals(List.of("first.isPlaying", "first.stop", "first.release"), calls);
        assertSame(second, MediaPlayerService.getMediaPlayer());
        // Clears the static slot so this player does not carry over into other tests.
        MediaPlayerService.setMediaPlayer(null);
    }
}
