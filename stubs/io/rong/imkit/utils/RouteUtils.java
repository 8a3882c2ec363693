// Stand-in for RongCloud IMKit's io.rong.imkit.utils.RouteUtils (not served): starts the activities the
// app registered for the conversation list / conversation, with the extras the conversation page reads
// ("ConversationType" as the lower-case type name, "targetId", "title").
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RouteUtils {
    public static final String CONVERSATION_TYPE = "ConversationType";
    public static final String TARGET_ID = "targetId";
    public static final String TITLE = "title";

    public enum RongActivityType {
        ConversationListActivity, SubConversationListActivity, ConversationActivity, WebViewActivity
    }

    private static final Map<RongActivityType, Class<? extends Activity>> activities = new HashMap<>();

    public static void registerActivity(RongActivityType type, Class<? extends Activity> activity) {
        activities.put(type, activity);
    }

    /**
     * An unregistered type gives null in this stub, so the routes below do nothing or fall back.
     * IMKit instead falls back to its own built-in activities.
     */
    public static Class<? extends Activity> getActivity(RongActivityType type) {
        return activities.get(type);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle bundle) {
        Class<? extends Activity> cls = activities.get(RongActivityType.ConversationActivity);
        if (context == null || cls == null || type == null) return;
        Intent intent = new Intent(context, cls);
        intent.putExtra(CONVERSATION_TYPE, type.getName().toLowerCase(Locale.US));
        intent.putExtra(TARGET_ID, targetId);
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    public static void routeToConversationListActivity(Context context, String title) {
        Class<? extends Activity> cls = activities.get(RongActivityType.ConversationListActivity);
        if (context == null || cls == null) return;
        Intent intent = new Intent(context, cls);
        intent.putExtra(TITLE, title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void routeToSubConversationListActivity(Context context, Conversation.ConversationType type, String title) {
        Class<? extends Activity> cls = activities.get(RongActivityType.SubConversationListActivity);
        if (cls == null) cls = activities.get(RongActivityType.ConversationListActivity);
        if (context == null || cls == null) return;
        Intent intent = new Intent(context, cls);
        intent.putExtra(CONVERSATION_TYPE, type == null ? null : type.getName().toLowerCase(Locale.US));
        intent.putExtra(TITLE, title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void routeToWebActivity(Context context, String url) {
        if (context == null || url == null) return;
        Class<? extends Activity> cls = activities.get(RongActivityType.WebViewActivity);
        Intent intent = cls != null ? new Intent(context, cls).putExtra("url", url) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
