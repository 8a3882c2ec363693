// Stand-in for RongCloud IMKit's io.rong.imkit.notification.DefaultInterceptor (not served): decides
// whether a received message shows a notification (default: not intercepted).
package io.rong.imkit.notification;

import io.rong.imlib.model.Message;

public class DefaultInterceptor {
    public boolean isNotificationIntercepted(Message message) { return false; }

    public boolean isHighPriorityMessage(Message message) { return false; }
}
