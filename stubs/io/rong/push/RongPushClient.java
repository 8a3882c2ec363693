// Stand-in for RongCloud's io.rong.push.RongPushClient (not served): keeps the push configuration and
// the ids of notifications recorded as opened (no vendor push channel exists in process).
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RongPushClient {
    private static PushConfig pushConfig;
    private static final List<String> recordedEvents = Collections.synchronizedList(new ArrayList<>());

    public static void setPushConfig(PushConfig config) { pushConfig = config; }

    public static PushConfig getPushConfig() { return pushConfig; }

    public static void recordNotificationEvent(String pushId) {
        if (pushId != null) recordedEvents.add(pushId);
    }

    public static List<String> getRecordedNotificationEvents() { return new ArrayList<>(recordedEvents); }
}
