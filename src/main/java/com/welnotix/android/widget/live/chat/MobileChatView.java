/*
 * Shows the live-room chat as a bottom-anchored list of at most
 * MobileChatAdapter.MAX_MESSAGE_COUNT items. addMessage wraps each incoming object in a
 * ChatItemModel, builds its spans by type in buildSpans, and appends it to the list shared with
 * the adapter. It then notifies the adapter and the callback listener. While attached, the view
 * listens for keyboard, text-size and style notifications, rebuilding every item's spans when the
 * style changes. onTouchEvent reports taps that move less than the system touch slop without
 * stopping the list's own scrolling.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.faceunity.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.EntryRoomString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.GuardBuyString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.InfoString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.SendGiftString;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动聊天列表
 */
public class MobileChatView extends ListView implements OnDataChangeObserver {

    private MobileChatAdapter adapter;
    /**
     * Shared by reference with the adapter, which reads it directly; the initial capacity matches
     * the item cap.
     */
    private List<ChatItemModel> items = new ArrayList<>(MobileChatAdapter.MAX_MESSAGE_COUNT);

    private ChatViewCallListener callListener;
    private Context context;

    // +++++ 解决点击和滑动冲突 +++++
    private final float touchSlop;
    /**
     * Set on each ACTION_UP to whether the finger travelled at least touchSlop from the
     * ACTION_DOWN point.
     */
    private boolean touchMoved;
    private float downX;
    private float downY;
    // +++++ END +++++

    public MobileChatView(Context context) {
        this(context, null);
    }

    public MobileChatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Scaled touch slop from the system configuration, in pixels; movement below it counts as
        // a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Transparent cache hint, selector, divider and background, with no fading edges,
        // scrollbars or overscroll, so only the chat rows themselves are visible.
        setCacheColorHint(0);
        setSelector(R.drawable.transparent);
        setDivider(getResources().getDrawable(R.drawable.transparent));
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        int padding = DisplayUtils.toAutoSizePixels(4);
        setPadding(padding, 0, padding, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setBackgroundColor(getResources().getColor(R.color.transparent));

        // ListView始终保持显示最后一项
        setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Stacking from the bottom keeps a short chat against the lower edge; with ALWAYS_SCROLL
        // each data change scrolls to the newest item.
        setStackFromBottom(true);

        adapter = new MobileChatAdapter(context);
        this.adapter.setMessages(this.items);
        setAdapter(this.adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and removal in onDetachedFromWindow limit notifications to the time
        // the view is attached.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }



    public void addMessage(Object obj) {

        // Drops the oldest item first, so a full list stays at the cap: 50 items become 49 after
        // removing index 0, then 50 after the add.
        if (items.size() >= MobileChatAdapter.MAX_MESSAGE_COUNT) {
            items.remove(0);
        }
        ChatItemModel chatItemModel = new ChatItemModel();
        chatItemModel.setPayload(obj);
        // Spans are built now for most types. Types that buildSpans does not handle get null, and
        // the adapter builds them on first display where it can.
        SpannableStringBuilder[] spans = buildSpans(obj);
        chatItemModel.setBuilders(spans);

        items.add(chatItemModel);
        this.adapter.notifyDataSetChanged();

        // Fires after notifyDataSetChanged, so the adapter already counts the new item when the
        // listener runs.
        if (null != callListener) {
            callListener.onMessageAdded();
        }
    }

    /**
     * Returns null for any type without a branch, including Message.ReceiveModel and
     * MessageTemplate, which MobileChatAdapter builds itself.
     */
    private SpannableStringBuilder[] buildSpans(Object obj) {
        SpannableStringBuilder[] spans = null;
        if (obj instanceof Message.EnterRoomModel) {
            BaseChatString chatString = new EntryRoomString((Message.EnterRoomModel) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.GiftTipString) {
            BaseChatString chatString = null;
            Message.GiftTipString model = (Message.GiftTipString) obj;
            // A tip without a sender is shown from its plain tip text alone.
            if (model.getFrom() != null) {
                chatString = new InfoString((Message.GiftTipString) obj);
            } else {
                chatString = new InfoString(model.getGiftTipString());
            }
            spans = chatString.getSpans();
        } else if (obj instanceof Message.GameTipString) {
            Message.GameTipString model = (Message.GameTipString) obj;
            BaseChatString chatString = new InfoString(model);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.SendGiftModel) {
            BaseChatString chatString = null;
            Message.SendGiftModel model = (Message.SendGiftModel) obj;
            // A room-recommend action always uses SendGiftString; otherwise a gift id above 0
            // does, and an id of 0 or less falls back to an InfoString line.
            if (model.getAction().equals("room_recommend.notify")) {
                chatString = new SendGiftString(model);
                spans = chatString.getSpans();
            } else if (model.getData().getGift().getId() > 0) {
                chatString = new SendGiftString((Message.SendGiftModel) obj);
                spans = chatString.getSpans();
            } else {
                chatString = new InfoString(model);
                spans = chatString.getSpans();
            }
        } else if (obj instanceof Message.FollowMessageModel) {
            BaseChatString chatString = new InfoString((Message.FollowMessageModel) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.ShutUpModel) {
            BaseChatString chatString = new InfoString((Message.ShutUpModel) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.KickModel) {
            BaseChatString chatString = new InfoString((Message.KickModel) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.DrawRedPacketSuccessMessage) {
            BaseChatString chatString = new InfoString((Message.DrawRedPacketSuccessMessage) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.SendRedPacketFromSomeoneMessage) {
            BaseChatString chatString = new InfoString((Message.SendRedPacketFromSomeoneMessage) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.ManagerAddModel) {
            // Admin changes become a single info line: the nickname, two spaces, then the
            // localized add or remove text.
            String message = ((Message.ManagerAddModel) obj).getData().getUser().getNickName() + "  " + context.getString(com.valmenix.yuanquan.R.string.add_box_admin);
            BaseChatString chatString = new InfoString(message);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.ManagerDelModel) {
            String message = ((Message.ManagerDelModel) obj).getData().getNickName() + "  " + context.getString(com.valmenix.yuanquan.R.string.del_box_admin_verb);
            BaseChatString chatString = new InfoString(message);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.ShutupRoom) {
            BaseChatString chatString = new InfoString(obj);
            spans = chatString.getSpans();
        } else if (obj instanceof String) {
            BaseChatString chatString = new InfoString((String) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.SystemMessageModel) {
            // System messages get the localized prefix and two spaces, and are drawn in the
            // color_mobile_system_green resource.
            String sysMessage = context.getString(com.valmenix.yuanquan.R.string.sys_message) + "  " + ((Message.SystemMessageModel) obj).getData().getMessage();
            int color = context.getResources().getColor(com.valmenix.yuanquan.R.color.color_mobile_system_green);
            BaseChatString chatString = new InfoString(sysMessage,color);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.GuardBuyModel) {
            Message.GuardBuyModel model = (Message.GuardBuyModel) obj;
            BaseChatString chatString = new GuardBuyString(model);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.SendGiftForPKMessage) {
            BaseChatString chatString = new InfoString((Message.SendGiftForPKMessage) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof PublicInformResult.Data) {
            BaseChatString chatString = new InfoString((PublicInformResult.Data) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.LoveGroupTaskMessage) {
            BaseChatString chatString = new InfoString((Message.LoveGroupTaskMessage) obj);
            spans = chatString.getSpans();
        } else if (obj instanceof Message.JoinGroupTipString) {
            BaseChatString chatString = new InfoString((Message.JoinGroupTipString) obj);
            spans = chatString.getSpans();
        }

        return spans;
    }


    /**
     * Empties the shared list; the adapter then reports zero rows.
     */
    public void clearMessages() {
        if (items != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            // Moves the list to its last item once the keyboard closes; with an empty list the
            // position passed is -1.
            setSelection(adapter.getCount() - 1);
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
        } else if (IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE.equals(key)) {
            // Rows re-read the text-size setting in bind, so a redraw is enough.
            adapter.notifyDataSetChanged();
        } else if (IssueKey.UPDATE_STYLE.equals(key)) {
            // Themes are updated before the rebuild so the new spans use the new style.
            // ReceiveModel and MessageTemplate items get null spans here, and the adapter rebuilds
            // them under the new theme on their next display.
            BaseChatString.updateTheme();
            this.adapter.updateTheme();
            for (int i = 0; i < this.items.size(); i++) {
                ChatItemModel chatItemModel = items.get(i);
                chatItemModel.setBuilders(buildSpans(chatItemModel.getPayload()));

            }
            adapter.notifyDataSetChanged();
        }
    }


    // +++++ 事件冲突处理 start +++++
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only DOWN and UP are examined; other actions pass straight on without tracking.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchMoved = false;
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float moveX = ev.getX();
            float moveY = ev.getY();
            float dx = moveX - downX;
            float dy = moveY - downY;
            // Straight-line distance from the down point; for example, dx 3 and dy 4 give 5, which
            // counts as a tap when touchSlop is larger than 5.
            touchMoved = Math.sqrt(dx * dx + dy * dy) >= touchSlop;

            if (null != callListener && !touchMoved) {
                // Slop距离内的点击动作
                callListener.onContentTapped();
            }
        }
        // The event always goes to ListView as well, so scrolling and item clicks work as usual
        // whether or not a tap was reported.
        return super.onTouchEvent(ev);
    }



    // +++++ 事件冲突处理 end +++++

    public void setChatViewCallListener(ChatViewCallListener listener) {
        // The adapter gets the same listener so the user-message spans it builds can report clicks
        // through it.
        this.callListener = listener;
        adapter.setListener(listener);
    }


    /**
     * Callbacks to the hosting screen; in this view onMessageAdded fires after each addMessage and
     * onContentTapped after a tap within the slop.
     */
    public interface ChatViewCallListener {
        void onSpannableClicked(SpannableStringBuilder styleBuilder);

        void onUrlClicked(String url);

        void onMessageAdded();

        void onContentTapped();

    }

}
