/*
 * Builds one chat line for a user's message as a ten-slot array of spannable pieces that the base
 * class shows in index order. Sender data from the message fills a ProcessUserInfo, which
 * addUserLevelSpans turns into level and badge pieces. The same object is then partly overwritten
 * with the recipient's guard, manager and VIP data and used only to pick the recipient name color.
 * After that come the @ prefix, an optional star icon, the recipient name and the message body.
 * Empty slots stay null.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.chat.MobileChatView;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;

/**
 * 用户消息串
 */

public class UserMessageString extends MobileChatString {


    private int buildCount;

    /**
     * With no listener, the message span gets a null callback, so redirect and double-click
     * actions on the body do nothing.
     */
    public UserMessageString(Message.ReceiveModel data, View view) {
        super(view);
        mBuilderArray = buildMessageSpans(data, view,null);
    }
    public UserMessageString(Message.ReceiveModel data, View view, MobileChatView.ChatViewCallListener chatViewCallListener) {
        super(view);
        mBuilderArray = buildMessageSpans(data, view, chatViewCallListener);

    }

    /**
     * <p>构建消息各片段，顺序为数组下标的顺序
     * <p>0.升级时的“恭喜”前缀
     * <p>4.@ 或悄悄 @ 片段
     * <p>5.被 @ 主播的星星图标
     * <p>6.被 @ 用户名片段
     * <p>8.消息或升级片段
     * </p>
     *
     * @param receiveModel 聊天消息实体
     * @param chatViewCall 显示消息的 View
     * @param clickSpan    消息点击回调
     */
    private SpannableStringBuilder[] buildMessageSpans(Message.ReceiveModel receiveModel, View chatViewCall, MobileChatView.ChatViewCallListener clickSpan) {
        buildCount += 10;
        // A null message gives ten null slots and leaves mBuilderArray alone; the constructor
        // stores that empty array anyway.
        if (receiveModel == null) {
            return new SpannableStringBuilder[10];
        }
        // Each slot index is a fixed position in the line, so a piece that does not apply, such as
        // the level-up prefix in slot 0, stays null and is skipped.
        mBuilderArray = new SpannableStringBuilder[10];

        ChatUserInfo chatUserInfo = null;
        From from = receiveModel.getFrom();
        // Without a sender nothing else is built, not even the message body, so the line stays
        // empty.
        if (from != null) {
            ProcessUserInfo processUserInfo = new ProcessUserInfo();
            // A negative level skips the level and badge pieces, but the @ part and the body are
            // still built. The level stored here is later replaced by the level computed from
            // spent coins.
            if (receiveModel.getLevel() >= 0) {  //添加 level
                if (from != null) {
                    processUserInfo.hasUserInfo = true;
                    processUserInfo.userId = from.getId();                           // 该用户的id
                    processUserInfo.level = receiveModel.getLevel();
                    processUserInfo.userPic = from.getPic();                          // 该用户的头像
                    processUserInfo.vipType = from.getVipType();
                    processUserInfo.mVip = from.getMVip();
                    processUserInfo.showLevelIcon = true;//判断是在level_icon还是在vip_icon
                    processUserInfo.userType = from.getType();
                    processUserInfo.isGuard = from.isGuard() || AudienceUtils.containsAudience(from.getId(), LiveCommonData.getGuardList());   // 是否为守护
                    processUserInfo.nickName = processUserInfo.isMysterious ? mContext.getString(R.string.mysterious_person) : from.getNickName(); // 显示用户名称
                    // Counts as a private message only when the recipient flag says so and the
                    // current user sent it; the sender is then shown as "您".
                    if (receiveModel.getTo() != null && receiveModel.getTo().getPrivate() && from.getId() == UserUtils.getUserId()) {//判断是否私信

                        processUserInfo.nickName = "您";
                        processUserInfo.isPrivate = true;//标记为私信
                    } else {
                        processUserInfo.isPrivate = false;//不是私信
                    }
                    // The level shown comes from the sender's total spend, not from the message's
                    // own level field.
                    LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(receiveModel.getFrom().getSpendCoin());
                    processUserInfo.level = userLevelInfo.getLevel();// 根据消费得到的级别
                    processUserInfo.levelPercent = userLevelInfo.getPercent();// 根据消费得到的经验百分比
                    // The sender id is cast to int for the room manager lookup.
                    processUserInfo.isRoomManager = LiveCommonData.isRoomManager(LiveCommonData.getRoomId(), (int) from.getId());   // 判断这个用户是不是房管
                    // For the room's own star, starLevel is derived from the bean count.
                    if (processUserInfo.userId == LiveCommonData.getStarId()) {
                        processUserInfo.starLevel = LevelUtils.getStarLevelInfo(from.getBean()).getLevel();
                        processUserInfo.showLevelIcon = true;//判断是在level_icon还是在vip_icon
                    }
                    processUserInfo.cuteNum = from.getCuteNum();
                    processUserInfo.medalList = from.getMedalList();
                    processUserInfo.is48NewUser = from.isIs48NewUser();//是否是48小时新人
                    processUserInfo.is24NewUser = from.isIs24NewUser();//是否是24小时新人
                    processUserInfo.family = from.getFamily();
                    // Each of these three blocks prefers the nested guild, broker or guild-info
                    // object and otherwise falls back to the flat fields on From.
                    if (from.getGuild() != null) {
                        processUserInfo.guildPriv = from.getGuild().getGuild_priv();
                    } else {
                        processUserInfo.guildPriv = from.getGuild_priv();
                    }
                    // 是否经纪人
                    if (from.getBroker() != null) {
                        processUserInfo.brokerGrade = from.getBroker().getGrade();
                    } else {
                        processUserInfo.brokerGrade = from.getBroker_grade();
                    }
                    // 所在公会信息
                    if (from.getGuildInfo() != null) {
                        processUserInfo.guildName = from.getGuildInfo().getGuild_name();
                        processUserInfo.guildIdentity = from.getGuildInfo().getGuild_identity();
                    } else {
                        processUserInfo.guildName = from.getGuild_name();
                        processUserInfo.guildIdentity = from.getGuild_identity();
                    }
                }
                // addUserLevelSpans is handed the same array, so its pieces sit next to the ones
                // written below.
                processUserInfo.builderArray = mBuilderArray;
                addUserLevelSpans(processUserInfo);
            }

            To to = receiveModel.getTo();
            // An @ part is built only when there is a recipient with a non-empty nickname.
            if (to != null && !TextUtils.isEmpty(to.getNickName())) {
                String toName;
                {
                    // These overwrites run after the level spans are built, so they only change
                    // the color that getUserColorByLevel picks for the recipient name.
                    processUserInfo.isGuard = to.isGuard() || AudienceUtils.containsAudience(to.getId(), LiveCommonData.getGuardList());
                    processUserInfo.isRoomManager = LiveCommonData.isRoomManager(LiveCommonData.getRoomId(), (int) to.getId());   // 判断这个用户是不是房管
                    processUserInfo.vipType = to.getVipType();
                    // When the current user is the recipient, the name shows as "我".
                    if (to.getId() == UserUtils.getUserId()) {
                        toName = "我";
                    } else {
                        toName = to.getNickName();
                    }
                    chatUserInfo = new ChatUserInfo(to.getId() , to.getCuteNum() , to.getNickName() , to.getPic() ,
                            to.getVipType() , to.getType() , to.getLevel() , false ,to.getFamily() );
                    String AtSpace = mContext.getString(R.string.at);//@字符
                    // There are three forms: a private message sent by the current user gives "悄悄
                    // " plus the @ string, any other private message gives " 悄悄" plus the @
                    // string, and a public one gives the @ string with a space on each side.
                    mBuilderArray[4] = new SpannableStringBuilder(receiveModel.getTo().getPrivate() ? (receiveModel.getFrom() != null && receiveModel.getFrom().getId() == UserUtils.getUserId() ? "悄悄 " + AtSpace : " 悄悄" + AtSpace) : " " + AtSpace + " ");
                    long chatRoomStarId = LiveCommonData.getStarId();
                    // The star icon goes only before another user who has the STAR role. The
                    // room's own star gets icon_mobile_star and any other star gets
                    // icon_mobile_star_other.
                    if (to.getId() != UserUtils.getUserId()) {
                        if (to.getType() == UserRole.STAR.getValue()) {
                            int userLevelHeight = DisplayUtils.getDimenPixelSize(R.dimen.mobile_user_level_height);//独立的像素值
                            int userLevelStarDrawableId = to.getId() == chatRoomStarId ? R.drawable.icon_mobile_star : R.drawable.icon_mobile_star_other;
                            Bitmap userLevelStarBitmap = BitmapUtils.decodeBitmap(mContext.getResources(), userLevelStarDrawableId, 0, userLevelHeight);
                            // The text "starIcon" has 8 characters, so the image span over 0 to 8
                            // covers it completely and only the bitmap shows.
                            mBuilderArray[5] = new SpannableStringBuilder("starIcon");
                            mBuilderArray[5].setSpan(new CenterVerticalImageSpan(mContext, userLevelStarBitmap), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // The recipient name takes the level-based color unless the recipient is the
                    // current user, who keeps the plain text color.
                    int spanColor = mMobileTextColor;
                    if (to.getId() != UserUtils.getUserId()) {
                        spanColor = getUserColorByLevel(processUserInfo);
                    }
                    ClickMobileSpan clickUserNameSpan = new ClickMobileSpan(spanColor, chatUserInfo, false);
                    // The name span carries the recipient's info, but clicks on it are turned off,
                    // so onClick returns at once.
                    clickUserNameSpan.setClickEnabled(false);
                    mBuilderArray[6] = new SpannableStringBuilder(toName);
                    mBuilderArray[6].setSpan(clickUserNameSpan, 0, toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            SpannableStringBuilder messageBuilder;
            // A level-up message gets "恭喜 " in slot 0 and a fixed text naming the star's room in
            // place of the user's content.
            if (receiveModel.isLevelUp()) {
                mBuilderArray[0] = new SpannableStringBuilder("恭喜 ");
                // 升级消息
                messageBuilder = new SpannableStringBuilder(mSpace + "在" + LiveCommonData.getStarName() + "直播间成功升级 ");
            } else {
                messageBuilder = new SpannableStringBuilder(mSpace + receiveModel.getContent() + " ");
            }
            // Emoticons are parsed inside messageBuilder before it is copied into slot 8, so the
            // span ranges below cover the text with emoticons already applied.
            EmoticonUtils.setEmoticonSpans(mContext, chatViewCall, messageBuilder, 0, messageBuilder.length(), mMobileTextColor, com.spap.nama.R.string.app_name, false);

            mBuilderArray[8] = new SpannableStringBuilder();
            mBuilderArray[8].append(messageBuilder);
            // With no redirect URL, the span holds the message text, which makes it react to
            // double clicks. With a URL, a click goes to onRedirectUrlClick.
            if (StringUtils.isEmpty(receiveModel.getRedirectUrl())) {
                mBuilderArray[8].setSpan(new ClickMobileSpan(mMobileTextColor, messageBuilder, clickSpan), 0, messageBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                mBuilderArray[8].setSpan(new ClickMobileSpan(mMobileTextColor, receiveModel.getRedirectUrl(), clickSpan), 0, messageBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A white ForegroundColorSpan is laid over the same range as the click span, which
            // also sets a color.
            mBuilderArray[8].setSpan(new ForegroundColorSpan(Color.WHITE), 0, messageBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mBuilderArray;
    }

    private static String maskWithStars(int length) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stars.append("*");
        }
        return stars.toString();
    }
}
