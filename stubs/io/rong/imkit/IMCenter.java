// Stand-in for RongCloud IMKit's io.rong.imkit.IMCenter (not served): the kit's front to the in-memory
// client. Sends, inserts, deletes and clears go through the app's MessageInterceptor, reach the client
// and are reported to the MessageEventListeners; received messages pass the interceptor before the
// app's receive listeners; conversation changes are reported to the conversation-list view models.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A singleton that routes sends, inserts, deletes, clears and recalls to RongIMClient, then tells
 * the MessageEventListeners, the caller's callback and the ConversationChangeListeners, in that
 * order. Only sends and inserts can be stopped by the MessageInterceptor. Received messages reach
 * the private receiver, which lets the interceptor stop them before the app's receive listeners
 * and a conversation refresh run. init keeps the application context and registers that receiver.
 * The listener lists are CopyOnWriteArrayLists, so a callback may add or remove listeners while
 * dispatch is running.
 */
public class IMCenter {
    /** Told when a conversation's messages or read state changed (the stand-in's list refresh hook). */
    public interface ConversationChangeListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static final IMCenter INSTANCE = new IMCenter();
    private final List<MessageEventListener> messageEventListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.ConnectCallback> connectListeners = new CopyOnWriteArrayList<>();
    private final List<RongIMClient.OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<ConversationChangeListener> conversationListeners = new CopyOnWriteArrayList<>();
    private MessageInterceptor messageInterceptor;
    private boolean initialized;
    private Context context;

    private final RongIMClient.OnReceiveMessageWrapperListener receiver = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            // Returning true here skips both the receive listeners and the conversation refresh
            // for this message.
            if (messageInterceptor != null && messageInterceptor.interceptReceivedMessage(message, left, hasPackage, offline)) {
                return true;
            }
            for (RongIMClient.OnReceiveMessageWrapperListener l : receiveListeners) {
                l.onReceived(message, left, hasPackage, offline);
            }
            notifyConversationChanged(message.getConversationType(), message.getTargetId());
            return false;
        }
    };

    public static IMCenter getInstance() { return INSTANCE; }

    /**
     * enablePush is never read in this stub, whereas IMKit uses it to turn push on or off.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        INSTANCE.context = context == null ? null : context.getApplicationContext();
        RongIMClient.init(context, appKey);
        RongIMClient.addOnReceiveMessageListener(INSTANCE.receiver);
        INSTANCE.initialized = true;
    }

    public boolean isInitialized() { return initialized; }

    public Context getContext() { return context; }

    // ---------------------------------------------------------------- connection

    public void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.addOnReceiveMessageListener(receiver);
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                if (callback != null) callback.onSuccess(userId);
                for (RongIMClient.ConnectCallback l : connectListeners) l.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
                for (RongIMClient.ConnectCallback l : connectListeners) l.onError(errorCode);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                if (callback != null) callback.onDatabaseOpened(code);
                for (RongIMClient.ConnectCallback l : connectListeners) l.onDatabaseOpened(code);
            }
        });
    }

    public void addConnectStatusListener(RongIMClient.ConnectCallback callback) {
        if (callback != null) connectListeners.add(callback);
    }

    public void removeConnectStatusListener(RongIMClient.ConnectCallback callback) { connectListeners.remove(callback); }

    // ---------------------------------------------------------------- listeners

    public void addMessageEventListener(MessageEventListener listener) {
        if (listener != null && !messageEventListeners.contains(listener)) messageEventListeners.add(listener);
    }

    public void removeMessageEventListener(MessageEventListener listener) { messageEventListeners.remove(listener); }

    public void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) receiveListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        receiveListeners.remove(listener);
    }

    public void addConversationChangeListener(ConversationChangeListener listener) {
        if (listener != null && !conversationListeners.contains(listener)) conversationListeners.add(listener);
    }

    public void removeConversationChangeListener(ConversationChangeListener listener) { conversationListeners.remove(listener); }

    public void notifyConversationChanged(Conversation.ConversationType type, String targetId) {
        for (ConversationChangeListener l : conversationListeners) l.onConversationChanged(type, targetId);
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) { this.messageInterceptor = interceptor; }

    public MessageInterceptor getMessageInterceptor() { return messageInterceptor; }

    // ---------------------------------------------------------------- messages

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (message == null) return;
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) return;
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                for (MessageEventListener l : messageEventListeners) l.onSendMessage(new SendEvent(SendEvent.ATTACH, m));
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (messageInterceptor != null) messageInterceptor.interceptOnSentMessage(m);
                for (MessageEventListener l : messageEventListeners) l.onSendMessage(new SendEvent(SendEvent.SUCCESS, m));
                if (callback != null) callback.onSuccess(m);
                notifyConversationChanged(m.getConversationType(), m.getTargetId());
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                for (MessageEventListener l : messageEventListeners) l.onSendMessage(new SendEvent(SendEvent.ERROR, m, errorCode));
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long time, RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnInsertOutgoingMessage(type, targetId, sentStatus, content, time)) {
            return;
        }
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, time, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message m) {
                for (MessageEventListener l : messageEventListeners) l.onInsertMessage(new InsertEvent(m));
                if (callback != null) callback.onSuccess(m);
                notifyConversationChanged(type, targetId);
            }
        });
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long time,
                                      RongIMClient.ResultCallback<Message> callback) {
        if (messageInterceptor != null
                && messageInterceptor.interceptOnInsertIncomingMessage(type, targetId, senderId, receivedStatus, content, time)) {
            return;
        }
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderId, receivedStatus, content, time,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message m) {
                        for (MessageEventListener l : messageEventListeners) l.onInsertMessage(new InsertEvent(m));
                        if (callback != null) callback.onSuccess(m);
                        notifyConversationChanged(type, targetId);
                    }
                });
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, int[] messageIds,
                               RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : messageEventListeners) l.onDeleteMessage(new DeleteEvent(type, targetId, messageIds));
                if (callback != null) callback.onSuccess(ok);
                notifyConversationChanged(type, targetId);
            }
        });
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                for (MessageEventListener l : messageEventListeners) l.onClearMessages(new ClearEvent(type, targetId));
                if (callback != null) callback.onSuccess(ok);
                notifyConversationChanged(type, targetId);
            }
        });
    }

    /**
     * Unlike IMKit, which asks the server to recall the message, this stub deletes the local copy
     * and inserts a RecallNotificationMessage as a new outgoing message at the original sent time.
     * The notice therefore gets a new message id, while the RecallEvent still carries the old one.
     * The interceptor is not consulted.
     */
    public void recallMessage(Message message, String pushContent, RongIMClient.ResultCallback<RecallNotificationMessage> callback) {
        if (message == null) return;
        RecallNotificationMessage notice = new RecallNotificationMessage(RongIMClient.getInstance().getCurrentUserId(),
                System.currentTimeMillis(), message.getObjectName());
        int[] ids = new int[]{message.getMessageId()};
        RongIMClient.getInstance().deleteMessages(ids, null);
        RongIMClient.getInstance().insertOutgoingMessage(message.getConversationType(), message.getTargetId(), Message.SentStatus.SENT,
                notice, message.getSentTime(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message m) {
                        for (MessageEventListener l : messageEventListeners) {
                            l.onRecallEvent(new RecallEvent(message.getConversationType(), message.getTargetId(), message.getMessageId(), notice));
                        }
                        if (callback != null) callback.onSuccess(notice);
                        notifyConversationChanged(message.getConversationType(), message.getTargetId());
                    }
                });
    }

    public void cancelDownloadMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().cancelDownloadMediaMessage(message, callback);
    }

    // ---------------------------------------------------------------- conversations

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (callback != null) callback.onSuccess(ok);
                notifyConversationChanged(type, targetId);
            }
        });
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, needCreate, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (callback != null) callback.onSuccess(ok);
                notifyConversationChanged(type, targetId);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (callback != null) callback.onSuccess(ok);
                notifyConversationChanged(type, targetId);
            }
        });
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }
}
