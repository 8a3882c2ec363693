// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel (not served):
// the messages of one open conversation. bindConversation loads the latest page from the client and clears
// the unread count; sends, inserts, deletes, recalls and received messages of this conversation (through
// IMCenter; a received one when the client stores it, so no status message) update the list; onRefresh loads
// older pages. The list goes to the page via uiMessageLiveData, other page events via pageEventLiveData.
package io.rong.imkit.conversation.messgelist.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.event.Event;
import io.rong.imkit.event.actionevent.BaseMessageEvent;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.uievent.PageDestroyEvent;
import io.rong.imkit.event.uievent.PageEvent;
import io.rong.imkit.event.uievent.ScrollToEndEvent;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.refresh.constant.RefreshState;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageViewModel extends AndroidViewModel {
    public static final int DEFAULT_COUNT = 20;

    protected final List<UiMessage> uiMessages = new ArrayList<>();
    /**
     * Nothing in this stub ever adds to this list, so the mention bar only ever counts zero; IMKit
     * adds received messages that mention the current user.
     */
    protected final List<Message> newUnReadMentionMessages = new ArrayList<>();
    protected Message firstUnreadMessage;
    protected Conversation.ConversationType curConversationType;
    protected String curTargetId;
    protected Bundle mBundle;
    private boolean scrollToBottom = true;
    private boolean foreground;

    private final MediatorLiveData<List<UiMessage>> uiMessageLiveData = new MediatorLiveData<>();
    private final MutableLiveData<PageEvent> pageEventLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> newMessageUnreadLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> historyMessageUnreadLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> newMentionMessageUnreadLiveData = new MutableLiveData<>();
    private int newMessageCount;

    private final BaseMessageEvent messageEvent = new BaseMessageEvent() {
        @Override
        public void onSendMessage(SendEvent event) {
            Message m = event.getMessage();
            if (!isCurrent(m)) return;
            UiMessage ui = findUIMessage(m.getMessageId());
            if (ui == null) {
                uiMessages.add(mapUIMessage(m));
                refreshAllMessage(true);
            } else {
                ui.setMessage(m);
                refreshSingleMessage(ui);
            }
        }

        @Override
        public void onInsertMessage(InsertEvent event) {
            Message m = event.getMessage();
            if (!isCurrent(m) || findUIMessage(m.getMessageId()) != null) return;
            uiMessages.add(mapUIMessage(m));
            refreshAllMessage(true);
        }

        @Override
        public void onDeleteMessage(DeleteEvent event) {
            if (event.getConversationType() == curConversationType && TextUtils.equals(event.getTargetId(), curTargetId)) {
                MessageViewModel.this.onDeleteMessage(event);
            }
        }

        @Override
        public void onRecallEvent(RecallEvent event) {
            if (event.getConversationType() != curConversationType || !TextUtils.equals(event.getTargetId(), curTargetId)) return;
            UiMessage ui = findUIMessage(event.getMessageId());
            if (ui != null) {
                ui.setContent(event.getRecallNotificationMessage());
                refreshSingleMessage(ui);
            }
        }

        @Override
        public void onClearMessages(ClearEvent event) {
            if (event.getConversationType() == curConversationType && TextUtils.equals(event.getTargetId(), curTargetId)) {
                uiMessages.clear();
                refreshAllMessage(false);
            }
        }
    };

    private final RongIMClient.OnReceiveMessageWrapperListener receiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            if (!isCurrent(message) || !RongIMClient.getInstance().isStored(message.getMessageId())
                    || findUIMessage(message.getMessageId()) != null) return false;
            uiMessages.add(mapUIMessage(message));
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if (foreground && scrollToBottom) {
                    IMCenter.getInstance().clearMessagesUnreadStatus(curConversationType, curTargetId, null);
                } else {
                    newMessageCount++;
                    newMessageUnreadLiveData.postValue(newMessageCount);
                }
            }
            refreshAllMessage(scrollToBottom);
            return false;
        }
    };

    public MessageViewModel(Application application) {
        super(application);
    }

    private boolean isCurrent(Message m) {
        return m != null && m.getConversationType() == curConversationType && TextUtils.equals(m.getTargetId(), curTargetId);
    }

    public void bindConversation(Conversation.ConversationType type, String targetId, Bundle bundle) {
        curConversationType = type;
        curTargetId = targetId;
        mBundle = bundle;
        IMCenter.getInstance().addMessageEventListener(messageEvent);
        IMCenter.getInstance().addOnReceiveMessageListener(receiveListener);
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, DEFAULT_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                uiMessages.clear();
                onGetHistoryMessage(messages);
                refreshAllMessage(true);
            }
        });
        IMCenter.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    /** Older messages (newest first, as the client returns them) go before the shown ones. */
    public void onGetHistoryMessage(List<Message> messages) {
        if (messages == null) return;
        for (Message m : messages) {
            if (findUIMessage(m.getMessageId()) == null) uiMessages.add(0, mapUIMessage(m));
        }
    }

    public UiMessage mapUIMessage(Message message) {
        UiMessage ui = new UiMessage(message);
        if (message != null) ui.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId()));
        return ui;
    }

    public void onUserUpdate(UserInfo userInfo) {
        if (userInfo == null) return;
        for (UiMessage ui : uiMessages) {
            if (TextUtils.equals(ui.getSenderUserId(), userInfo.getUserId())) ui.setUserInfo(userInfo);
        }
        refreshAllMessage(false);
    }

    public long getLoadMoreSentTime() {
        return uiMessages.isEmpty() ? 0 : uiMessages.get(uiMessages.size() - 1).getSentTime();
    }

    public void onRefresh() {
        int oldest = uiMessages.isEmpty() ? -1 : uiMessages.get(0).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(curConversationType, curTargetId, oldest, DEFAULT_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        onGetHistoryMessage(messages);
                        refreshAllMessage(false);
                        pageEventLiveData.setValue(new Event.RefreshEvent(RefreshState.RefreshFinish));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        pageEventLiveData.setValue(new Event.RefreshEvent(RefreshState.RefreshFinish));
                    }
                });
    }

    /**
     * In this stub this loads nothing and only ends the load-more state, while IMKit's view model
     * fetches the messages newer than the ones shown.
     */
    public void onLoadMore() {
        pageEventLiveData.setValue(new Event.RefreshEvent(RefreshState.LoadFinish));
    }

    public void onDeleteMessage(DeleteEvent event) {
        if (event == null) return;
        for (int id : event.getMessageIds()) {
            int index = findPositionByMessageId(id);
            if (index >= 0) uiMessages.remove(index);
        }
        refreshAllMessage(false);
    }

    public UiMessage findUIMessage(int messageId) {
        for (UiMessage ui : uiMessages) if (ui.getMessageId() == messageId) return ui;
        return null;
    }

    public UiMessage findUIMessage(String messageUId) {
        for (UiMessage ui : uiMessages) if (messageUId != null && messageUId.equals(ui.getUId())) return ui;
        return null;
    }

    public int findPositionByMessageId(int messageId) {
        for (int i = 0; i < uiMessages.size(); i++) if (uiMessages.get(i).getMessageId() == messageId) return i;
        return -1;
    }

    public void refreshAllMessage(boolean scrollToEnd) {
        uiMessageLiveData.postValue(new ArrayList<>(uiMessages));
        if (scrollToEnd) pageEventLiveData.postValue(new ScrollToEndEvent());
    }

    public void refreshAllMessage() { refreshAllMessage(true); }

    public void refreshSingleMessage(UiMessage uiMessage) {
        uiMessageLiveData.postValue(new ArrayList<>(uiMessages));
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy, int headerCount, int footerCount) {
        if (recyclerView != null) setScrollToBottom(!recyclerView.canScrollVertically(1));
    }

    public void setScrollToBottom(boolean bottom) {
        this.scrollToBottom = bottom;
        if (bottom && newMessageCount > 0) {
            newMessageCount = 0;
            newMessageUnreadLiveData.postValue(0);
        }
    }

    public boolean isScrollToBottom() { return scrollToBottom; }

    public void hideHistoryBar() { historyMessageUnreadLiveData.postValue(0); }

    public void updateNewMentionMessageUnreadBar() { newMentionMessageUnreadLiveData.postValue(newUnReadMentionMessages.size()); }

    public void unreadBarClick() { hideHistoryBar(); }

    public void newMessageBarClick() {
        newMessageCount = 0;
        newMessageUnreadLiveData.postValue(0);
        pageEventLiveData.postValue(new ScrollToEndEvent());
    }

    public void newMentionMessageBarClick() {
        if (!newUnReadMentionMessages.isEmpty()) newUnReadMentionMessages.remove(0);
        updateNewMentionMessageUnreadBar();
    }

    /**
     * Every click type is ignored in this stub; IMKit's view model acts on each type, such as
     * resending a failed message when its warning icon is tapped.
     */
    public void onViewClick(int clickType, UiMessage data) {
    }

    /**
     * Always false here, so long-presses reach the chat only through MessageListAdapter's row
     * listener; IMKit's view model handles them by click type.
     */
    public boolean onViewLongClick(int clickType, UiMessage data) { return false; }

    public void onResume() {
        foreground = true;
        if (curConversationType != null) IMCenter.getInstance().clearMessagesUnreadStatus(curConversationType, curTargetId, null);
    }

    public void onPause() { foreground = false; }

    public void onStop() { foreground = false; }

    public boolean onBackPressed() { return false; }

    public void onDestroy() {
        pageEventLiveData.postValue(new PageDestroyEvent());
        IMCenter.getInstance().removeMessageEventListener(messageEvent);
        IMCenter.getInstance().removeOnReceiveMessageListener(receiveListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        IMCenter.getInstance().removeMessageEventListener(messageEvent);
        IMCenter.getInstance().removeOnReceiveMessageListener(receiveListener);
    }

    public List<UiMessage> getUiMessages() { return uiMessages; }

    /**
     * Nothing in this stub sets firstUnreadMessage, so this stays null and the history unread bar
     * only ever gets zero; IMKit sets it when a chat opens with unread messages.
     */
    public Message getFirstUnreadMessage() { return firstUnreadMessage; }

    public List<Message> getNewUnReadMentionMessages() { return newUnReadMentionMessages; }

    public Conversation.ConversationType getCurConversationType() { return curConversationType; }

    public String getCurTargetId() { return curTargetId; }

    public Bundle getBundle() { return mBundle; }

    public LiveData<List<UiMessage>> getUiMessageLiveData() { return uiMessageLiveData; }

    public LiveData<PageEvent> getPageEventLiveData() { return pageEventLiveData; }

    public LiveData<Integer> getNewMessageUnreadLiveData() { return newMessageUnreadLiveData; }

    public LiveData<Integer> getHistoryMessageUnreadLiveData() { return historyMessageUnreadLiveData; }

    public LiveData<Integer> getNewMentionMessageUnreadLiveData() { return newMentionMessageUnreadLiveData; }
}
