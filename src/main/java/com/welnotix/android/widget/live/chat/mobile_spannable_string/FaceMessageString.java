/*
 * Builds the chat-line segments for a face (emoticon) message from a seat user. The sender's
 * details go through processUserInfo into a shared ten-slot array. The message content, with
 * emoticon spans applied, goes into slot 8 and is wrapped in a ClickMobileSpan that reports to the
 * optional ChatViewCallListener. Both constructors pass the view to the superclass before
 * building, and the one-argument form uses a null listener.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.live.chat.MobileChatView;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;

/**
 * 表情消息
 */
public class FaceMessageString extends MobileChatString {

    public FaceMessageString(Message.ChatRoomSeatFace messageFace, View view) {
        super(view);
        mBuilderArray = buildFaceBuilders(messageFace, view, null);
    }

    public FaceMessageString(Message.ChatRoomSeatFace messageFace, final View view,
                             MobileChatView.ChatViewCallListener chatViewCallListener) {
        super(view);
        mBuilderArray = buildFaceBuilders(messageFace, view, chatViewCallListener);
    }

    private SpannableStringBuilder[] buildFaceBuilders(Message.ChatRoomSeatFace messageFace, final View view,
                                                       MobileChatView.ChatViewCallListener chatViewCallListener) {
        // A null message yields an all-null ten-slot array without touching user info or content.
        if (messageFace == null) {
            return new SpannableStringBuilder[10];
        }

        mBuilderArray = new SpannableStringBuilder[10];
        // When there is no sender, nothing is built and every slot stays null.
        if (messageFace.getmData().getFrom() != null) {
            From from = messageFace.getmData().getFrom();
            // A negative sender level skips only the user segments; the content in slot 8 is still
            // built below.
            if (messageFace.getmData().getFromUserLevel() >= 0) {
                MobileChatString.ProcessUserInfo info = new MobileChatString.ProcessUserInfo();
                if (from != null) {
                    info.hasUser = true;
                    info.userId = from.getId();
                    info.userPic = from.getPic();
                    info.vipType = from.getVipType();
                    info.mVip = from.getMVip();
                    info.userType = from.getType();
                    info.isGuard = from.isGuard() || AudienceUtils.containsAudience(from.getId(), LiveCommonData.getGuardList());

                    info.nickName = info.isHiding ? mContext.getString(R.string.mysterious_person) : from.getNickName();
                    // Face-message senders are never shown with a highlighted name.
                    info.highlightName = false;
                    info.userLevel = messageFace.getmData().getFromUserLevel();

                    info.roomRole = LiveCommonData.getRoomRole(LiveCommonData.getRoomRoleList(), (int) from.getId());

                    // 发送者为主播本人
                    if (info.userId == LiveCommonData.getStarId()) {
                        info.starLevel = LiveCommonData.getStarLevel();
                        info.isStar = true;
                    }

                    info.cuteNum = from.getCuteNum();
                    info.medalList = from.getMedalList();

                    info.is48NewUser = from.isIs48NewUser();
                    info.brokerGrade = from.getBroker_grade();
                    info.guildPriv = from.getGuild_priv();
                }

                // processUserInfo writes the sender segments into the same array that receives the
                // content below.
                info.builderArray = mBuilderArray;
                processUserInfo(info);
            }

            StringBuilder sb = new StringBuilder();
            // The content is padded with mSpace in front and a single space after, so emoticon
            // images are not flush against the name.
            sb.append(mSpace)
                    .append(messageFace.getmData().getContent())
                    .append(" ");
            SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());

            // 设置表情
            EmoticonUtils.setEmoticonSpans(mContext, view, builder, 0, builder.length(), mMobileTextColor,
                    com.spap.nama.R.string.app_name, false);

            mBuilderArray[8] = new SpannableStringBuilder();
            mBuilderArray[8].append(builder);
            // The click span covers the whole content, so tapping anywhere on it goes to
            // ClickMobileSpan with the listener; that listener is null when the one-argument
            // constructor was used.
            mBuilderArray[8].setSpan(new ClickMobileSpan(mMobileTextColor, builder, chatViewCallListener), 0,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mBuilderArray;
    }

    /**
     * Returns repeatCount asterisks, e.g. 3 gives "***"; zero or a negative count gives an empty
     * string.
     */
    private static String repeatStars(int repeatCount) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repeatCount; i++) {
            sb.append("*");
        }
        return sb.toString();
    }
}
