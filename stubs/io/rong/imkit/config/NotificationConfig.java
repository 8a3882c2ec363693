// Stand-in for RongCloud IMKit's io.rong.imkit.config.NotificationConfig (not served): the interceptor
// that decides whether a received message gets a notification.
package io.rong.imkit.config;

import io.rong.imkit.notification.DefaultInterceptor;

public class NotificationConfig {
    private DefaultInterceptor interceptor = new DefaultInterceptor();

    public DefaultInterceptor getInterceptor() { return interceptor; }

    public void setInterceptor(DefaultInterceptor interceptor) { this.interceptor = interceptor; }
}
