// Stand-in for RongCloud IMKit's io.rong.imkit.feature.destruct.DestructManager (not served): counts down
// burn-after-reading messages once per second and tells the registered listeners (tick, then stop);
// the message is deleted from the store when its time is up.
package io.rong.imkit.feature.destruct;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class DestructManager {
    private static final DestructManager INSTANCE = new DestructManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, RongIMClient.DestructCountDownTimerListener>> listeners = new HashMap<>();
    private final Map<String, Long> remaining = new HashMap<>();

    public static DestructManager getInstance() { return INSTANCE; }

    public void addListener(String uId, RongIMClient.DestructCountDownTimerListener listener, String tag) {
        if (uId == null || listener == null) return;
        Map<String, RongIMClient.DestructCountDownTimerListener> map = listeners.get(uId);
        if (map == null) {
            map = new HashMap<>();
            listeners.put(uId, map);
        }
        map.put(tag, listener);
    }

    public void removeListener(String uId, String tag) {
        Map<String, RongIMClient.DestructCountDownTimerListener> map = listeners.get(uId);
        if (map != null) map.remove(tag);
    }

    /** Seconds left as text, or "" when the message is not counting down. */
    public String getUnFinishTime(String uId) {
        Long left = remaining.get(uId);
        return left == null ? "" : String.valueOf(left);
    }

    public void startDestruct(Message message) {
        if (message == null || message.getUId() == null || remaining.containsKey(message.getUId())) return;
        long seconds = message.getContent() == null ? 0 : message.getContent().getDestructTime();
        if (seconds <= 0) seconds = 10;
        remaining.put(message.getUId(), seconds);
        tick(message);
    }

    private void tick(Message message) {
        String uId = message.getUId();
        Long left = remaining.get(uId);
        if (left == null) return;
        Map<String, RongIMClient.DestructCountDownTimerListener> map = listeners.get(uId);
        if (left <= 0) {
            remaining.remove(uId);
            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
            if (map != null) for (RongIMClient.DestructCountDownTimerListener l : map.values()) l.onStop(uId);
            return;
        }
        if (map != null) for (RongIMClient.DestructCountDownTimerListener l : map.values()) l.onTick(left * 1000, uId);
        remaining.put(uId, left - 1);
        handler.postDelayed(() -> tick(message), 1000);
    }
}
