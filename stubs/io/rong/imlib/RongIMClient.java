// Stand-in for RongCloud's io.rong.imlib.RongIMClient (not served): an in-memory, in-process IM client.
// connect() succeeds for the user the token names (the token text before any '|'); sent and inserted
// messages are kept in a store; a sent message's content goes through its class's encode() and
// byte[] constructor (as on the wire) and the stored message is handed to the receive listeners;
// conversations, latest messages and unread counts are computed from the store; read marks clear
// unread counts. Results are posted to the main looper like the real client does.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.BlockedMessageInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    // ---------------------------------------------------------------- nested types the app uses

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(33003, "parameter error"),
        IPC_DISCONNECT(-2, "ipc disconnect"),
        RC_NET_UNAVAILABLE(30002, "net unavailable"),
        RC_MSG_RESP_TIMEOUT(30003, "response timeout"),
        NOT_IN_GROUP(22406, "not in group"),
        FORBIDDEN_IN_GROUP(22408, "forbidden in group"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_FOLLOWED(29106, "not followed"),
        RC_MESSAGE_NOT_FOUND(26002, "message not found"),
        RC_CONVERSATION_NOT_FOUND(26003, "conversation not found");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }
        public int getCode() { return code; }
        public String getMessage() { return msg; }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) if (c.code == code) return c;
            return UNKNOWN;
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_CONN_ID_REJECT(31002), RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_NOT_AUTHRORIZED(31005),
        RC_CONN_USER_BLOCKED(31009), RC_CONNECTION_EXIST(34001), RC_CONN_TOKEN_EXPIRE(31020);

        private final int code;
        ConnectionErrorCode(int code) { this.code = code; }
        public int getValue() { return code; }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0), DATABASE_OPEN_ERROR(33002);
        private final int code;
        DatabaseOpenStatus(int code) { this.code = code; }
        public int getValue() { return code; }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public void onError(ErrorCode e) { }

        public void onCallback(T t) { onSuccess(t); }

        public void onFail(ErrorCode e) { onError(e); }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public void onError(ErrorCode errorCode) { }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public void onDatabaseOpened(DatabaseOpenStatus code) { }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), UNCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4), CONN_USER_BLOCKED(6), SIGN_OUT(12), SUSPEND(13), TIMEOUT(14);

            private final int code;
            ConnectionStatus(int code) { this.code = code; }
            public int getValue() { return code; }
            public String getMessage() { return name(); }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface MessageExpansionListener {
        void onMessageExpansionUpdate(Map<String, String> expansion, Message message);

        void onMessageExpansionRemove(List<String> keyArray, Message message);
    }

    public interface DestructCountDownTimerListener {
        void onTick(long untilFinished, String messageId);

        void onStop(String messageId);
    }

    // ---------------------------------------------------------------- state

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Boolean> topFlags = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notifyFlags = new HashMap<>();
    private final Map<String, Long> removedAt = new HashMap<>();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final List<OnReceiveMessageWrapperListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private MessageExpansionListener expansionListener;
    private IRongCoreListener.MessageBlockListener blockListener;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private long lastTime;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() { return INSTANCE; }

    // ---------------------------------------------------------------- static API

    public static void init(Context context, String appKey) {
        // Only the app key is kept, and the context goes unused, whereas the SDK's init uses the
        // context to start its client.
        RongCoreClient.getInstance().setAppKey(appKey);
    }

    /**
     * The enablePush flag is ignored here; this stub has no push channel to turn on or off.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        init(context, appKey);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) INSTANCE.messageTypes.put(tag.value(), type);
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        if (types == null) return;
        for (Class<? extends MessageContent> t : types) registerMessageType(t);
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    /**
     * The time limit, a connection timeout in the SDK, is ignored here, since nothing can time
     * out.
     */
    public static RongIMClient connect(String token, int timeLimit, ConnectCallback callback) {
        return connect(token, callback);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListeners.clear();
        if (listener != null) INSTANCE.statusListeners.add(listener);
    }

    public static void addConnectionStatusListener(ConnectionStatusListener listener) {
        if (listener != null) INSTANCE.statusListeners.add(listener);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListeners.clear();
        if (listener != null) INSTANCE.receiveListeners.add(listener);
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        if (listener != null && !INSTANCE.receiveListeners.contains(listener)) INSTANCE.receiveListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListeners.remove(listener);
    }

    // ---------------------------------------------------------------- connection

    private void doConnect(String token, ConnectCallback callback) {
        String userId = userIdOf(token);
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> {
                if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            });
            return;
        }
        currentUserId = userId;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(() -> {
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
        });
    }

    /** The user a token names: its text before the first '|', or null for an empty token. */
    static String userIdOf(String token) {
        if (token == null) return null;
        String id = token.contains("|") ? token.substring(0, token.indexOf('|')) : token;
        id = id.trim();
        return id.isEmpty() ? null : id;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        for (ConnectionStatusListener l : statusListeners) l.onChanged(s);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    public void logout() {
        disconnect();
        currentUserId = null;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() { return status; }

    public String getCurrentUserId() { return currentUserId; }

    /**
     * Always 0 here; the SDK returns the offset between the local clock and the server's clock.
     */
    public long getDeltaTime() { return 0L; }

    // ---------------------------------------------------------------- listeners

    public void setMessageExpansionListener(MessageExpansionListener listener) { this.expansionListener = listener; }

    public void setMessageBlockListener(IRongCoreListener.MessageBlockListener listener) { this.blockListener = listener; }

    /** Reports a blocked message to the registered block listener (the service side of a block). */
    public void notifyMessageBlocked(BlockedMessageInfo info) {
        IRongCoreListener.MessageBlockListener l = blockListener;
        if (l != null) post(() -> l.onMessageBlock(info));
    }

    // ---------------------------------------------------------------- sending / inserting

    public Message sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // The push content and push data go unused. No send ever fails or reaches onError. The
        // sent copy is also handed to this client's own receive listeners, which the SDK does not
        // do for a message sent from this device.
        Message stored = store(message, Message.MessageDirection.SEND, Message.SentStatus.SENDING, 0, true);
        Message attached = stored.copy();
        post(() -> {
            if (callback != null) callback.onAttached(attached);
            stored.setSentStatus(Message.SentStatus.SENT);
            stored.setUId(UUID.randomUUID().toString());
            Message sent = stored.copy();
            if (callback != null) callback.onSuccess(sent);
            dispatchReceived(stored.copy());
        });
        return attached;
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        return sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSentTime(sentTime);
        Message stored = store(m, Message.MessageDirection.SEND, sentStatus, 0, false);
        result(callback, stored.copy());
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        insertOutgoingMessage(type, targetId, sentStatus, content, System.currentTimeMillis(), callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderUserId);
        m.setSentTime(sentTime);
        Message stored = store(m, Message.MessageDirection.RECEIVE, Message.SentStatus.SENT,
                receivedStatus == null ? 0 : receivedStatus.getFlag(), false);
        result(callback, stored.copy());
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, System.currentTimeMillis(), callback);
    }

    /**
     * A message from another user arrives: it is stored unread and handed to the receive listeners,
     * the way the service pushes a peer's message to this client; one whose sender is the user signed in
     * (the service's copy of a message it sent for them) arrives as their own sent message.
     */
    public Message receiveMessage(Message message) {
        Message.MessageDirection direction = TextUtils.equals(message.getSenderUserId(), currentUserId)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
        Message stored = store(message, direction, Message.SentStatus.SENT, 0, true);
        if (stored.getUId() == null) stored.setUId(UUID.randomUUID().toString());
        Message delivered = stored.copy();
        post(() -> dispatchReceived(delivered));
        return delivered;
    }

    /**
     * A message the service itself sends (a system notice from a server-side sender), handed over in
     * its wire form: the content type registered under objectName is built from the bytes, and the
     * message arrives as a pushed one does. Dropped while no user is connected or no type is
     * registered under objectName.
     */
    public Message receiveFromService(Conversation.ConversationType type, String senderId, String objectName, byte[] content) {
        return receiveFromService(type, senderId, senderId, objectName, content);
    }

    /** As above, in the conversation targetId (a group's id for a notice the service sends to a group). */
    public Message receiveFromService(Conversation.ConversationType type, String targetId, String senderId, String objectName, byte[] content) {
        Class<? extends MessageContent> cls = messageTypes.get(objectName);
        if (currentUserId == null || cls == null) return null;
        try {
            Constructor<? extends MessageContent> c = cls.getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            Message message = Message.obtain(targetId, type, c.newInstance((Object) content));
            message.setSenderUserId(senderId);
            return receiveMessage(message);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private void dispatchReceived(Message message) {
        for (OnReceiveMessageWrapperListener l : receiveListeners) {
            // Left is always 0, and hasPackage and offline are always false, because this stub
            // never delivers offline packages; in the SDK, left counts the messages still waiting
            // in a package.
            l.onReceived(message, 0, false, false);
        }
    }

    /** Keeps a message in its conversation's history, but for one not persisted (MessageTag.NONE, STATUS), which is only handed on. */
    private synchronized Message store(Message message, Message.MessageDirection direction, Message.SentStatus sentStatus,
                                       int receivedFlag, boolean throughWire) {
        Message m = message.copy();
        if (throughWire) m.setContent(throughWire(message.getContent()));
        m.setMessageId(nextMessageId++);
        m.setMessageDirection(direction);
        m.setSentStatus(sentStatus);
        m.setReceivedStatus(new Message.ReceivedStatus(receivedFlag));
        if (m.getSenderUserId() == null) m.setSenderUserId(direction == Message.MessageDirection.SEND ? currentUserId : m.getTargetId());
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        if (m.getSentTime() <= 0) m.setSentTime(now);
        m.setReceivedTime(now);
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) != 0) {
            removedAt.remove(key(m.getConversationType(), m.getTargetId()));
            messages.add(m);
        }
        message.setMessageId(m.getMessageId());
        message.setSentTime(m.getSentTime());
        message.setMessageDirection(direction);
        message.setSenderUserId(m.getSenderUserId());
        return m;
    }

    /** Encodes the content with its own encode() and builds it again with its byte[] constructor. */
    private MessageContent throughWire(MessageContent content) {
        if (content == null) return null;
        try {
            byte[] data = content.encode();
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            Class<? extends MessageContent> type = tag == null ? null : messageTypes.get(tag.value());
            if (type == null) type = content.getClass();
            Constructor<? extends MessageContent> c = type.getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            MessageContent decoded = c.newInstance((Object) data);
            if (decoded.getUserInfo() == null) decoded.setUserInfo(content.getUserInfo());
            return decoded;
        } catch (Exception e) {
            return content;
        }
    }

    // ---------------------------------------------------------------- queries

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "NONE" : type.name()) + "/" + targetId;
    }

    private static boolean in(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && TextUtils.equals(m.getTargetId(), targetId);
    }

    private static boolean isUnread(Message m) {
        return m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead());
    }

    private synchronized Message find(int messageId) {
        for (Message m : messages) if (m.getMessageId() == messageId) return m;
        return null;
    }

    private synchronized List<Conversation> conversations(Conversation.ConversationType... types) {
        Map<String, Conversation> map = new LinkedHashMap<>();
        for (Message m : messages) {
            if (types != null && types.length > 0) {
                boolean ok = false;
                for (Conversation.ConversationType t : types) if (t == m.getConversationType()) ok = true;
                if (!ok) continue;
            }
            String k = key(m.getConversationType(), m.getTargetId());
            Conversation c = map.get(k);
            if (c == null) {
                c = Conversation.obtain(m.getConversationType(), m.getTargetId(), m.getTargetId());
                map.put(k, c);
            }
            if (m.getSentTime() >= c.getSentTime()) {
                c.setLatestMessage(m.getContent());
                c.setLatestMessageId(m.getMessageId());
                c.setObjectName(m.getObjectName());
                c.setSentTime(m.getSentTime());
                c.setReceivedTime(m.getReceivedTime());
                c.setSenderUserId(m.getSenderUserId());
                c.setSentStatus(m.getSentStatus());
                c.setReceivedStatus(m.getReceivedStatus());
            }
            if (isUnread(m)) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        for (Map.Entry<String, Boolean> e : topFlags.entrySet()) {
            if (!map.containsKey(e.getKey()) && Boolean.TRUE.equals(e.getValue()) && !removedAt.containsKey(e.getKey())) {
                String[] parts = e.getKey().split("/", 2);
                Conversation.ConversationType t = Conversation.ConversationType.valueOf(parts[0]);
                if (types == null || types.length == 0 || java.util.Arrays.asList(types).contains(t)) {
                    map.put(e.getKey(), Conversation.obtain(t, parts[1], parts[1]));
                }
            }
        }
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Conversation> e : map.entrySet()) {
            if (removedAt.containsKey(e.getKey())) continue;
            Conversation c = e.getValue();
            c.setTop(Boolean.TRUE.equals(topFlags.get(e.getKey())));
            Conversation.ConversationNotificationStatus n = notifyFlags.get(e.getKey());
            if (n != null) c.setNotificationStatus(n);
            list.add(c);
        }
        Collections.sort(list, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        return list;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        result(callback, conversations(types));
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        List<Conversation> page = new ArrayList<>();
        for (Conversation c : conversations(types)) {
            if (timeStamp > 0 && c.getSentTime() >= timeStamp) continue;
            if (count > 0 && page.size() >= count) break;
            page.add(c);
        }
        result(callback, page);
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count) {
        getConversationListByPage(callback, timeStamp, count, new Conversation.ConversationType[0]);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation found = null;
        for (Conversation c : conversations(type)) if (TextUtils.equals(c.getTargetId(), targetId)) found = c;
        result(callback, found);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int n = 0;
        synchronized (this) {
            for (Message m : messages) if (in(m, type, targetId) && isUnread(m)) n++;
        }
        result(callback, n);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int n = 0;
        synchronized (this) {
            for (Message m : messages) if (isUnread(m)) n++;
        }
        result(callback, n);
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : conversations(types)) n += c.getUnreadMessageCount();
        result(callback, n);
    }

    public void getMessageCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int n = 0;
        synchronized (this) {
            for (Message m : messages) if (in(m, type, targetId)) n++;
        }
        result(callback, n);
    }

    /** How many private messages this user has sent the user signed in (the service's count, which the backend stand-in reads). */
    public synchronized int receivedFrom(String senderId) {
        int n = 0;
        for (Message m : messages) {
            if (m.getConversationType() == Conversation.ConversationType.PRIVATE && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && TextUtils.equals(m.getSenderUserId(), senderId)) n++;
        }
        return n;
    }

    /** Whether the store keeps this message in its conversation's history (one not persisted, a status message or MessageTag.NONE, is only handed on). */
    public boolean isStored(int messageId) {
        return find(messageId) != null;
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message m = find(messageId);
        result(callback, m == null ? null : m.copy());
    }

    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        Message found = null;
        synchronized (this) {
            for (Message m : messages) if (uid != null && uid.equals(m.getUId())) found = m.copy();
        }
        result(callback, found);
    }

    /** Messages of a conversation older than oldestMessageId (all when it is -1 or 0), newest first. */
    private synchronized List<Message> history(Conversation.ConversationType type, String targetId, String objectName,
                                               int baseId, int count, RongCommonDefine.GetMessageDirection direction) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!in(m, type, targetId)) continue;
            if (objectName != null && !objectName.equals(m.getObjectName())) continue;
            if (direction == RongCommonDefine.GetMessageDirection.BEHIND) {
                if (baseId > 0 && m.getMessageId() <= baseId) continue;
            } else if (baseId > 0 && m.getMessageId() >= baseId) continue;
            list.add(m.copy());
        }
        if (direction == RongCommonDefine.GetMessageDirection.BEHIND) {
            Collections.reverse(list);
            if (count > 0 && list.size() > count) list = new ArrayList<>(list.subList(0, count));
            Collections.reverse(list);
        } else if (count > 0 && list.size() > count) {
            list = new ArrayList<>(list.subList(0, count));
        }
        return list;
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        result(callback, history(type, targetId, null, oldestMessageId, count, RongCommonDefine.GetMessageDirection.FRONT));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        result(callback, history(type, targetId, objectName, oldestMessageId, count, RongCommonDefine.GetMessageDirection.FRONT));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int baseMessageId,
                                   int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        result(callback, history(type, targetId, objectName, baseMessageId, count, direction));
    }

    /** Messages of the listed types sent before (FRONT) or after (BEHIND) a time, newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames, long timestamp,
                                   int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        for (Message m : history(type, targetId, null, -1, 0, RongCommonDefine.GetMessageDirection.FRONT)) {
            if (objectNames != null && !objectNames.contains(m.getObjectName())) continue;
            boolean before = m.getSentTime() < timestamp;
            if (direction == RongCommonDefine.GetMessageDirection.BEHIND ? before || m.getSentTime() == timestamp : !before) continue;
            list.add(m);
        }
        if (direction == RongCommonDefine.GetMessageDirection.BEHIND) {
            Collections.reverse(list);
            if (count > 0 && list.size() > count) list = new ArrayList<>(list.subList(0, count));
            Collections.reverse(list);
        } else if (count > 0 && list.size() > count) {
            list = new ArrayList<>(list.subList(0, count));
        }
        result(callback, list);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        result(callback, history(type, targetId, null, -1, count, RongCommonDefine.GetMessageDirection.FRONT));
    }

    /** No remote history exists beyond the local store: the older local messages are returned. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        for (Message m : history(type, targetId, null, -1, 0, RongCommonDefine.GetMessageDirection.FRONT)) {
            if (dateTime > 0 && m.getSentTime() >= dateTime) continue;
            if (count > 0 && list.size() >= count) break;
            list.add(m);
        }
        result(callback, list);
    }

    // ---------------------------------------------------------------- changes

    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        Message m = find(messageId);
        if (m != null) m.setExtra(extra);
        result(callback, m != null);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message m = find(messageId);
        if (m != null) m.setReceivedStatus(status);
        result(callback, m != null);
    }

    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        Message m = message == null ? null : find(message.getMessageId());
        if (m != null) m.setSentStatus(message.getSentStatus());
        result(callback, m != null);
    }

    public void updateMessageExpansion(Map<String, String> expansion, String messageUId, OperationCallback callback) {
        Message changed = null;
        synchronized (this) {
            for (Message m : messages) {
                if (messageUId != null && messageUId.equals(m.getUId())) {
                    HashMap<String, String> map = m.getExpansion() == null ? new HashMap<>() : new HashMap<>(m.getExpansion());
                    if (expansion != null) map.putAll(expansion);
                    m.setExpansion(map);
                    changed = m.copy();
                }
            }
        }
        Message c = changed;
        MessageExpansionListener l = expansionListener;
        post(() -> {
            if (c == null) {
                if (callback != null) callback.onError(ErrorCode.RC_MESSAGE_NOT_FOUND);
                return;
            }
            if (callback != null) callback.onSuccess();
            if (l != null) l.onMessageExpansionUpdate(c.getExpansion(), c);
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (Message m : messages) {
                if (in(m, type, targetId) && isUnread(m)) {
                    Message.ReceivedStatus s = new Message.ReceivedStatus(m.getReceivedStatus() == null ? 0 : m.getReceivedStatus().getFlag());
                    s.setRead();
                    m.setReceivedStatus(s);
                }
            }
        }
        result(callback, true);
    }

    /**
     * Only this store's messages are marked read; the SDK also sends the read time through the
     * server to the user's other devices.
     */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        synchronized (this) {
            for (Message m : messages) {
                if (in(m, type, targetId) && isUnread(m) && m.getSentTime() <= timestamp) {
                    Message.ReceivedStatus s = new Message.ReceivedStatus(m.getReceivedStatus() == null ? 0 : m.getReceivedStatus().getFlag());
                    s.setRead();
                    m.setReceivedStatus(s);
                }
            }
        }
        operation(callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Iterator<Message> it = messages.iterator();
            while (it.hasNext()) if (in(it.next(), type, targetId)) it.remove();
        }
        result(callback, true);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        clearMessages(type, targetId, callback);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean any = false;
        synchronized (this) {
            Iterator<Message> it = messages.iterator();
            while (it.hasNext()) {
                int id = it.next().getMessageId();
                if (messageIds != null) {
                    for (int d : messageIds) {
                        if (d == id) {
                            it.remove();
                            any = true;
                            break;
                        }
                    }
                }
            }
        }
        result(callback, any);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            removedAt.put(key(type, targetId), System.currentTimeMillis());
            topFlags.remove(key(type, targetId));
        }
        result(callback, true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     ResultCallback<Boolean> callback) {
        synchronized (this) {
            topFlags.put(key(type, targetId), isTop);
            if (needCreate) removedAt.remove(key(type, targetId));
        }
        result(callback, true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        setConversationToTop(type, targetId, isTop, true, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            notifyFlags.put(key(type, targetId), status);
        }
        result(callback, status);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus s;
        synchronized (this) {
            s = notifyFlags.get(key(type, targetId));
        }
        result(callback, s == null ? Conversation.ConversationNotificationStatus.NOTIFY : s);
    }

    /** Media lives at its remote or local uri already; the download reports the message at once. */
    public void downloadMediaMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        if (callback == null) return;
        post(() -> {
            if (message == null) callback.onError(null, ErrorCode.PARAMETER_ERROR);
            else callback.onSuccess(message);
        });
    }

    /**
     * Nothing is ever downloading in this stub, so cancelling only reports success.
     */
    public void cancelDownloadMediaMessage(Message message, OperationCallback callback) {
        operation(callback);
    }

    /** Clears the store and state (a new process). */
    public synchronized void reset() {
        messages.clear();
        topFlags.clear();
        notifyFlags.clear();
        removedAt.clear();
        receiveListeners.clear();
        statusListeners.clear();
        expansionListener = null;
        blockListener = null;
        currentUserId = null;
        status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    }

    // ---------------------------------------------------------------- helpers

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private <T> void result(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private void operation(OperationCallback callback) {
        if (callback != null) post(callback::onSuccess);
    }
}
