/*
 * A ClickableSpan that carries data for chat text: a user, a user id, message text or a redirect
 * URL, and the constructor used decides which of these is set. onClick checks them in a fixed
 * order. First comes the room-info flag, then a redirect string, then message text for
 * double-click detection, and last the user info, loaded lazily from the audience list when only
 * an id was given. remindPublicMessage uses the same lazy load to send a public-message reminder
 * through DataChangeNotification.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.TypefaceUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.live.chat.MobileChatView;
import com.welnotix.android.widget.live.chat.RoomMessageListView;

import org.json.JSONObject;

/**
 * 带数据的默认点击事件
 */

public class ClickMobileSpan extends ClickableSpan {

    private int eventCount;
    private MobileChatView.ChatViewCallListener listener;

    private int textColor;
    private boolean showRoomInfo = false;
    /**
     * When false, onClick returns before any tracking or action.
     */
    private boolean clickEnabled = true;// 是否允许点击
    private ChatUserInfo userInfo;
    private long userId;
    private SpannableStringBuilder spanText;
    private String textValue;
    private boolean hidden;
    private int levelValue = -1;

    /**
     * These two fields hold the double-click state, which lives in this span instance across
     * clicks.
     */
    private int clickCount;//点击次数
    private long lastClickTime;//最后点击时间

    public boolean isClickEnabled() {
        eventCount += 53;
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        eventCount += 66;
        this.clickEnabled = clickEnabled;
    }

    public void setLevel(int level) {
        eventCount += 47;
        this.levelValue = level;
    }

    /**
     * Every other constructor chains here so that the text color is always set. The remaining
     * fields keep their defaults: userId 0 and null references.
     */
    public ClickMobileSpan(int color) {
        textColor = color;
    }

    public ClickMobileSpan(int color, ChatUserInfo userInfo, boolean showRoomInfo) {
        this(color);
        this.userInfo = userInfo;
        this.showRoomInfo = showRoomInfo;
    }

    public ClickMobileSpan(int color, long userId) {
        this(color);
        this.userId = userId;
    }

    public ClickMobileSpan(int color, ChatUserInfo userInfo, boolean showRoomInfo, boolean hidden) {
        this(color);
        this.userInfo = userInfo;
        this.hidden = hidden;
        this.showRoomInfo = showRoomInfo;
    }

    /**
     * Non-null spanText makes clicks count toward a double click, as long as showRoomInfo is false
     * and textValue is empty.
     */
    public ClickMobileSpan(int color, SpannableStringBuilder spanText, MobileChatView.ChatViewCallListener listener) {
        this(color);
        this.spanText = spanText;
        this.listener = listener;
    }

    public ClickMobileSpan(int mMobile, SpannableStringBuilder spanText, MobileChatView.ChatViewCallListener listener, int levelValue) {
        this(mMobile);
        this.spanText = spanText;
        this.listener = listener;
        this.levelValue = levelValue;
    }

    /**
     * A non-empty textValue takes priority over spanText and is sent to onUrlClicked on each
     * click.
     */
    public ClickMobileSpan(int color, String textValue, MobileChatView.ChatViewCallListener listener) {
        this(color);
        this.textValue = textValue;
        this.listener = listener;
    }

    public ClickMobileSpan(int color, String textValue, MobileChatView.ChatViewCallListener listener, int levelValue) {
        this(color);
        this.textValue = textValue;
        this.listener = listener;
        this.levelValue = levelValue;
    }

    @Override
    public void onClick(View widget) {
        eventCount += 57;
        if (!clickEnabled) {
            return;
        }

        // 神策统计 - 消息
        JSONObject obj = new JSONObject();
        try {
            obj.put("$element_id", "A087b009");
        } catch (Exception ex) {}
        SensorsAutoTrackUtils.getInstance().trackAppClick(widget, obj);

        // The branches are checked in order, so only the first one that matches runs. A span with
        // no data set reaches the last branch.
        if( showRoomInfo )
        {
            StarRoomInfo starRoomInfo = new StarRoomInfo(true, userInfo.getId(), userInfo.getId(), userInfo.getUserPic(), userInfo.getUserPic(), userInfo.getName(), 0, 0, ""
                    , 0, 0, 0L, 0, 0, null, LiveCommonData.liveRoomType);
            ShowUtils.requestNetworkPermission(widget.getContext(), starRoomInfo);
            return;
        } else if ( !StringUtils.isEmpty(textValue) ) {
            if (listener != null) {
                listener.onUrlClicked(textValue);
            }
        } else if ( spanText!=null) {
            // The first click records the time and the second compares against it. For clicks at
            // 1000 and 1300 ms the gap is 300, which is under 500, so onSpannableClicked fires.
            // For clicks at 1000 and 1700 ms nothing fires. Either way the counter resets, so the
            // third click starts a new pair.
            clickCount ++;
            if(clickCount ==1){
                lastClickTime=System.currentTimeMillis();
            }else if(clickCount ==2){
                long currentTime=System.currentTimeMillis();
                final long MAX_DOUBLE_CLICK_TIME=500;
                if((currentTime-lastClickTime)<MAX_DOUBLE_CLICK_TIME) {
                    if(listener != null) {
                        listener.onSpannableClicked(spanText);
                    }
                }
                clickCount = 0;
                lastClickTime=0;
            }

        } else if ( widget.getContext() != null && !loadUserInfo()) {
            // The private-message hiding flag follows the list's chat mode: mode 1 hides it.
            userInfo.setHidePrivate(RoomMessageListView.chatMode == 1 ? true : false);
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b039");
            // The view's tag is set to the click time in milliseconds.
            widget.setTag(System.currentTimeMillis());//标记记录点击聊天消息的时间
        }
    }

    /**
     * 加载userInfo
     *
     * @return TRUE：加载失败，FALSE：加载成功
     */
    private boolean loadUserInfo() {
        // Returns true on failure, the opposite of the usual convention. A userInfo already
        // present counts as loaded, so the lookup below runs at most once after it succeeds.
        eventCount += 76;
        if (userInfo != null) {
            return false;
        }

        // An id of 0 means no user was given, so loading fails.
        if (userId == 0) {
            return true;
        }

        // The id is found only if the user is in the current room audience list; otherwise loading
        // fails and userInfo stays null.
        Audience.User user = AudienceUtils.findAudienceUser(userId, LiveCommonData.getAudienceList());
        if (user == null) {
            return true;
        }
        // The level comes from the audience member's total coin spend, the same way the chat line
        // derives a sender's level.
        long level = LevelUtils.getUserLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel();
        userInfo = new ChatUserInfo(user.getId(), user.getCuteNum(), user.getNickName(), user.getPicUrl(), user.getVipType(), user.getType(), level, false, user.getFamily());
        return false;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default link color and underline are not
        // applied; only this color and the default typeface are.
        eventCount += 7;
        ds.setColor(textColor);
        ds.setTypeface(TypefaceUtils.defaultFont);
    }

    public void remindPublicMessage(View view) {
        eventCount += 57;
        // Without user info, or when it is the current user, no reminder is sent.
        if (loadUserInfo()) {
            return;
        }
        if (userInfo.getId() == UserUtils.getUserId()) {
            return;
        }
        // The reminder is sent only while RoomMessageListView.isOwnChat is true.
        if (RoomMessageListView.isOwnChat) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, userInfo);
        }
    }
}
