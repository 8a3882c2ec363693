// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.MessageListAdapter (not served): the chat
// list adapter; rows come from the message providers registered in the conversation config, each
// provider's view in a frame (FrameLayout), as the kit's message layout holds it in its content frame;
// a long-press on a row goes to the chat's message long-click (ConversationClickListener).
package io.rong.imkit.conversation;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

public class MessageListAdapter extends BaseAdapter<UiMessage> {
    public MessageListAdapter(IViewProviderListener<UiMessage> listener) {
        super(listener, RongConfigCenter.conversationConfig().getMessageListProvider());
    }

    /** The row's frame, holding the provider's own holder, which the provider binds. */
    private static class FrameHolder extends ViewHolder {
        final ViewHolder content;

        FrameHolder(FrameLayout frame, ViewHolder content) {
            super(frame.getContext(), frame);
            this.content = content;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder content = super.onCreateViewHolder(parent, viewType);
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(content.itemView);
        return new FrameHolder(frame, content);
    }

    /** Binds the provider's holder; a long-press on the row goes to the chat's message long-click. */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewHolder content = ((FrameHolder) holder).content;
        super.onBindViewHolder(content, position);
        UiMessage item = getItem(position);
        content.itemView.setOnLongClickListener(v -> {
            ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
            return click != null && item != null && click.onMessageLongClick(v.getContext(), v, item.getMessage());
        });
    }
}
