/*
 * Base of the app's chat-row providers. A subclass says which contents it takes
 * (isMessageViewType), creates its row (onCreateViewHolder), fills it (bindMessage), handles a tap
 * on it (onItemClick, true = consumed) and gives the one-line summary for the conversation list
 * (getSummarySpannable). The base wires these into the kit's provider calls, exposes the row
 * config (config / mConfig) and looks up the cached profile of a user by id.
 */
package com.welnotix.android.activity.im.provider.message;

import android.view.ViewGroup;

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult;
import com.elvedor.android.base.PPUserGroupData;

import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.conversation.messgelist.provider.MessageItemProviderConfig;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public abstract class BasePPMessageItemProvider<T extends MessageContent> implements IMessageProvider<T> {

    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public MessageItemProviderConfig getConfig() {
        return mConfig;
    }

    /** The same row config, under the name some providers use. */
    public MessageItemProviderConfig getLayoutConfig() {
        return mConfig;
    }

    public boolean getShowContentBubble() {
        return mConfig.showContentBubble;
    }

    public void setShowContentBubble(boolean show) {
        mConfig.showContentBubble = show;
    }

    /** Whether this provider draws the given content. */
    protected abstract boolean isMessageViewType(MessageContent content);

    @Override
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessage(ViewHolder holder, ViewHolder parentHolder, T content, UiMessage uiMessage,
                                        int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    /** A tap on the row; true when the provider consumed it. */
    protected boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public boolean isItemViewType(UiMessage item) {
        return item != null && isMessageViewType(item.getContent());
    }

    @Override
    public boolean isSummaryType(MessageContent content) {
        return isMessageViewType(content);
    }

    @Override
    public boolean showSummaryWithName() {
        return mConfig.showSummaryWithName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        if (holder == null || uiMessage == null) return;
        T content = (T) uiMessage.getContent();
        bindMessage(holder, holder, content, uiMessage, position, list, listener);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, content, uiMessage, position, list, listener));
    }

    /** The cached profile of a user (null until it was loaded). */
    protected ZoneUserInfoResult getUserInfo(String userId) {
        return PPUserGroupData.getInstance().getCachedUserInfo(userId);
    }

    protected ZoneUserInfoResult getZoneUserInfo(String userId) {
        return getUserInfo(userId);
    }

    protected ZoneUserInfoResult getZoneUserInfoData(String userId) {
        return getUserInfo(userId);
    }
}
