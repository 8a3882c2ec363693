// Stand-in for the Zego live SDK sound-level monitor (not served): while started and a callback is set, reports every cycle
// on the main thread the level (0, silence) of each playing stream and of the published stream.
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.List;

public class ZegoSoundLevelMonitor {
    private static ZegoSoundLevelMonitor instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoSoundLevelCallback callback;
    private int cycle = 200;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            IZegoSoundLevelCallback cb = callback;
            if (!started || cb == null) return;
            List<ZegoSoundLevelInfo> levels = new ArrayList<>();
            for (ZegoLiveRoom room : ZegoLiveRoom.activeRooms()) {
                for (String id : room.getPlayingStreams()) {
                    // soundLevel is left at 0 because no audio is measured, while the Zego SDK
                    // reports each stream's measured level.
                    ZegoSoundLevelInfo info = new ZegoSoundLevelInfo();
                    info.streamID = id;
                    levels.add(info);
                }
                if (room.getPublishingStreamID() != null) {
                    ZegoSoundLevelInfo capture = new ZegoSoundLevelInfo();
                    capture.streamID = room.getPublishingStreamID();
                    cb.onCaptureSoundLevelUpdate(capture);
                }
            }
            cb.onSoundLevelUpdate(levels.toArray(new ZegoSoundLevelInfo[0]));
            main.postDelayed(this, cycle);
        }
    };

    public static synchronized ZegoSoundLevelMonitor getInstance() {
        if (instance == null) instance = new ZegoSoundLevelMonitor();
        return instance;
    }

    public boolean setCycle(int ms) { cycle = Math.max(100, ms); return true; }

    public void setCallback(IZegoSoundLevelCallback cb) {
        callback = cb;
        reschedule();
    }

    public boolean start() { started = true; reschedule(); return true; }

    public boolean stop() { started = false; main.removeCallbacks(tick); return true; }

    private void reschedule() {
        main.removeCallbacks(tick);
        if (started && callback != null) main.postDelayed(tick, cycle);
    }
}
