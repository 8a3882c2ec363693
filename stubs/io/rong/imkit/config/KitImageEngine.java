// Stand-in for RongCloud IMKit's image engine (not served): loads portraits with Glide.
package io.rong.imkit.config;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class KitImageEngine {
    private void load(Context context, String url, ImageView view) {
        if (context == null || view == null || url == null) return;
        try {
            Glide.with(context).load(url).into(view);
        } catch (Exception ignored) {
        }
    }

    public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
        load(context, url, imageView);
    }

    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
        load(context, url, imageView);
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }
}
