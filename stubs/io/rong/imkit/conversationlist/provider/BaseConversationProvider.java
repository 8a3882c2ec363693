// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.provider.BaseConversationProvider (not
// served): the default conversation-list row (title, preview, unread count), built in code.
package io.rong.imkit.conversationlist.provider;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

public class BaseConversationProvider implements IViewProvider<BaseUiConversation> {
    @Override
    public boolean isItemViewType(BaseUiConversation item) { return true; }

    /**
     * The row here is three plain TextViews built in code, unlike IMKit, which inflates a layout
     * template.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new TextView(parent.getContext()));
        row.addView(new TextView(parent.getContext()));
        row.addView(new TextView(parent.getContext()));
        return new ViewHolder(parent.getContext(), row);
    }

    /**
     * This stub binds only title, preview and unread count; IMKit also binds portrait and time.
     */
    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation item, int position, List<BaseUiConversation> list,
                               IViewProviderListener<BaseUiConversation> listener) {
        if (!(holder.itemView instanceof LinearLayout) || item == null || item.mCore == null) return;
        LinearLayout row = (LinearLayout) holder.itemView;
        if (row.getChildCount() < 3) return;
        ((TextView) row.getChildAt(0)).setText(item.mCore.getConversationTitle());
        ((TextView) row.getChildAt(1)).setText(item.mConversationContent);
        int unread = item.mCore.getUnreadMessageCount();
        ((TextView) row.getChildAt(2)).setText(unread > 0 ? String.valueOf(unread) : "");
    }
}
