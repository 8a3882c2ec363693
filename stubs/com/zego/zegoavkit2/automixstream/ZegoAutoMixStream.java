// Stand-in for the Zego live SDK auto mix (not served): start and stop succeed and report through the callback; with
// sound levels requested, one report of the room's streams (level 0) follows the start.
package com.zego.zegoavkit2.automixstream;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;

public class ZegoAutoMixStream {
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoAutoMixStreamCallback callback;
    private IZegoSoundLevelInAutoMixStreamCallback soundLevelCallback;
    private int seq;

    public void setCallback(IZegoAutoMixStreamCallback cb) { callback = cb; }
    public void setSoundLevelCallback(IZegoSoundLevelInAutoMixStreamCallback cb) { soundLevelCallback = cb; }

    public int startAutoMixStream(String taskID, String roomID, ZegoAutoMixStreamConfig config) {
        final int s = ++seq;
        final IZegoAutoMixStreamCallback cb = callback;
        final IZegoSoundLevelInAutoMixStreamCallback levels = soundLevelCallback;
        final boolean withLevels = config != null && config.withSoundLevel != 0;
        main.post(() -> {
            if (cb != null) cb.onStartAutoMixStream(s, 0L);
            if (withLevels && levels != null) {
                ArrayList<ZegoSoundLevelInAutoMixStreamInfo> list = new ArrayList<>();
                for (ZegoLiveRoom room : ZegoLiveRoom.activeRooms()) for (ZegoStreamInfo info : ZegoLiveRoom.streamsOf(room.getRoomID())) {
                    ZegoSoundLevelInAutoMixStreamInfo l = new ZegoSoundLevelInAutoMixStreamInfo();
                    l.streamID = info.streamID;
                    l.userID = info.userID;
                    list.add(l);
                }
                if (!list.isEmpty()) { // a mix with no stream in it has no level to report
                    levels.onSoundLevelInAutoMixStream(list);
                }
            }
        });
        return s;
    }

    public int stopAutoMixStream(String taskID, String roomID) {
        final int s = ++seq;
        final IZegoAutoMixStreamCallback cb = callback;
        if (cb != null) main.post(() -> cb.onStopAutoMixStream(s, 0L));
        return s;
    }
}
