// Stand-in helper for RongCloud IMKit's built-in message providers (not served): draws a message as
// one text row (its summary) and gives that summary for the conversation list.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public abstract class SimpleContentProvider<T extends MessageContent> implements IMessageProvider<T> {
    protected abstract Class<T> contentClass();

    protected abstract String summary(T content);

    @Override
    public boolean isItemViewType(UiMessage item) {
        return item != null && contentClass().isInstance(item.getContent());
    }

    @Override
    public boolean isSummaryType(MessageContent content) {
        return contentClass().isInstance(content);
    }

    /**
     * Each row here is a bare TextView showing the message summary, while IMKit's built-in
     * providers inflate their own item layouts with bubbles and portraits.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, UiMessage item, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(getSummarySpannable(holder.getContext(), contentClass().cast(item.getContent())));
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, T content) {
        String s = content == null ? "" : summary(content);
        return new SpannableString(s == null ? "" : s);
    }
}
