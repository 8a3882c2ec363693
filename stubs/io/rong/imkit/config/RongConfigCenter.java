// Stand-in for RongCloud IMKit's io.rong.imkit.config.RongConfigCenter (not served): the kit-wide configs.
package io.rong.imkit.config;

public class RongConfigCenter {
    private static final ConversationConfig conversationConfig = new ConversationConfig();
    private static final ConversationListConfig conversationListConfig = new ConversationListConfig();
    private static final NotificationConfig notificationConfig = new NotificationConfig();
    private static final FeatureConfig featureConfig = new FeatureConfig();

    public static ConversationConfig conversationConfig() { return conversationConfig; }

    public static ConversationListConfig conversationListConfig() { return conversationListConfig; }

    public static NotificationConfig notificationConfig() { return notificationConfig; }

    public static FeatureConfig featureConfig() { return featureConfig; }
}
