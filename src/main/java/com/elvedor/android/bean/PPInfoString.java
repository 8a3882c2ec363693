/*
 * Turns one live-room event (a follow, share, gift, red packet, kick, shut-up, broadcast,
 * announcement, big-spender push and others) into styled chat text for the room's message list.
 * Each constructor hands its input to one matching process method. That method makes a new
 * ten-slot SpannableStringBuilder array, stores it in the inherited mBuilderArray, fills slot 8
 * with the message body, and returns the same array for the constructor to assign again. Slot 0 is
 * also used by broadcasts and slot 2 by red-packet grabs. Several methods build a ProcessUserInfo
 * for the sender and pass it, together with the new array in info.builders, to the inherited
 * processUserType, so the array must exist before that call. Colours, mContext and mSpace come
 * from the superclass, and room-wide data comes from LiveCommonData at construction time.
 */
package com.elvedor.android.bean;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.CollectMultiRoom;
import com.welnotix.android.cloudapi.data.FollowStarMessage;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.NoticeRecomm;
import com.welnotix.android.cloudapi.data.ShenHaoCongfig;
import com.welnotix.android.cloudapi.data.StarLiveOnTips;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.GodOfWealth;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.TypefaceUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.DinProTextView;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.live.chat.spannable_event.ClickMobileSpan;
import com.welnotix.android.widget.live.chat.spannable_event.JoinGroupClickSpan;
import com.welnotix.android.widget.live.chat.spannable_event.LoginSpan;
import com.welnotix.android.widget.live.chat.spannable_event.PublicityInfoClickSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance is one chat entry, and all the work happens inside the constructor, so the spans
 * are complete once construction returns. mBuilderArray, mContext, the colour fields, mSpace,
 * getNameColor and processUserType are used unqualified and are not declared here, so they come
 * from PPMobileChatString.
 */
public class PPInfoString extends PPMobileChatString {
    //每个处理方法都会累加的计数
    private int is;

    //字符串初始化
    public PPInfoString(String mes) {

        // The whole text is drawn in the inherited system colour. A null or empty string still
        // leaves a non-null, empty builder in slot 8.
        mBuilderArray = processString(mes, mMobileSystemColor);
    }

    /**
     * Same as the single-argument form, but every character takes the caller's colour instead of
     * mMobileSystemColor.
     */
    public PPInfoString(String mes, int color) {

        mBuilderArray = processString(mes, color);
    }

    public PPInfoString(Message.FollowMessageModel mes) {

        mBuilderArray = processFollowMessageString(mes);
    }

    public PPInfoString(StarLiveOnTips mes) {
        mBuilderArray = processStarLiveOnTipsString(mes);

    }

    public PPInfoString(Message.ShutUpModel mes) {

        mBuilderArray = processShutUp(mes);
    }

    public PPInfoString(Message.KickModel mes) {

        mBuilderArray = processKick(mes);
    }

    public PPInfoString(Message.DrawRedPacketSuccessMessage mes) {

        mBuilderArray = processRedPacketString(mes);
    }

    public PPInfoString(Message.SendRedPacketFromSomeoneMessage mes) {

        mBuilderArray = processRedPacketString(mes);
    }

    /**
     * This is the only constructor that passes a view up to the superclass. The same parentView is
     * then given to processBroadCastString, which needs it for emoticon spans.
     */
    public PPInfoString(Message.BroadCastModel mes, View parentView) {
        //添加view,用于处理聊天内容与表情转换
        super(parentView);
        mBuilderArray = processBroadCastString(mes, parentView);
    }

    public PPInfoString(Message.JoinGroupTipString jgt) {

        mBuilderArray = processJoinGroupString(jgt);
    }

    public PPInfoString(Message.GiftTipString mes) {

        mBuilderArray = processGiftTipString(mes);
    }

    public PPInfoString(Message.GameTipString mes) {

        mBuilderArray = processGameTipString(mes);
    }

    public PPInfoString(Message.LoveGroupTaskMessage mes) {

        mBuilderArray = processLoveGroupTaskString(mes);
    }

    public PPInfoString(Message.SendGiftForPKMessage mes) {

        mBuilderArray = processPkString(mes);
    }

    public PPInfoString(FollowStarMessage mes) {

        mBuilderArray = processFollowStar(mes);
    }

    public PPInfoString(Message.ShareMessageModel model) {
        mBuilderArray = procesShareStar(model);
    }

    //聚财榜上榜信息
    public PPInfoString(GodOfWealth.AwardUser user) {

        mBuilderArray = processAwardUserInfo(user);
    }

    //首页大神推荐消息
    public PPInfoString(NoticeRecomm mes) {

        mBuilderArray = processNoticeRecomm(mes);
    }

    /**
     * Java picks the most specific overload, so only arguments that match none of the typed
     * constructors arrive here; a String, for example, goes to PPInfoString(String).
     * processShutupRoom recognises two shut-up types and renders a generic line for anything else.
     */
    public PPInfoString(Object shut) {

        mBuilderArray = processShutupRoom(shut);
    }

    /**
     * The two parts are shown joined. The split point only sets where the two colour spans meet.
     */
    public PPInfoString(String left, String right) {

        mBuilderArray = processUserAction(left, right);
    }

    public PPInfoString(PublicInformResult.Data data) {

        mBuilderArray = processAnnouncementString(data);
    }

    public PPInfoString(RoomAnnouncementResult.AnnouncementContent data){
        mBuilderArray=processRoomAnnouncementString(data);

    }
    public PPInfoString(Message.PrivateMessageFromStarToUser data) {

        mBuilderArray = processStarToUserString(data);
    }

    //神豪刷新通知
    public PPInfoString(Message.ShenhaoRefreshData data) {
        mBuilderArray = processShenhaoData(data);
    }

    //收藏房间信息
    public PPInfoString(CollectMultiRoom data) {
        mBuilderArray = processCollectRoomMessageString(data);
    }
    /**
     * Renders the platform-wide big-spender notice in two forms: a privilege recommendation of
     * another user, or a gift sent. Both forms end with the countdown length from the local
     * configuration.
     */
    private SpannableStringBuilder[] processShenhaoData(Message.ShenhaoRefreshData mes) {
        is = is + 90;
        // Only slot 8 is filled; the other nine slots stay null.
        mBuilderArray = new SpannableStringBuilder[10] ;

        Message.ShenhaoRefreshData.Data data = mes.getmData();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isRecom = false;
        // A recom_type of 1 selects the recommendation wording; every other value is handled as a
        // gift message.
        if (data.getRecom_type() == 0x01)
            isRecom = true;
        else
            isRecom = false;
        // A hidden sender appears as the fixed word 神秘人 and gets no coloured nickname.
        boolean isSecretary = data.getFrom().isHidden();
        //处理用户信息
        ProcessUserInfo info = new ProcessUserInfo();
        info.isGuard = false;
        info.groupLevel = 0;

        // Only a vip value of 2 sets SUPER_VIP. Otherwise vipType keeps the ProcessUserInfo
        // default, and the recipient colour chosen later depends on this.
        info.isShowVip = data.getFrom().getVip() == 0x02L;
        if (info.isShowVip)
            info.vipType = VipType.SUPER_VIP;

        // True when the recipient is the room that was promoted before. It selects the 刷新 wording
        // instead of 开启, and only for gift messages.
        boolean isFromRoom = data.getTo().getId() == data.getOld_room_id() ? true : false;

        // The cached guard list may be absent, so both levels are checked before it is copied into
        // an array and scanned. The loop does not stop at a match, but the result is the same.
        if (LiveCommonData.getGuardListResult() != null && LiveCommonData.getGuardListResult().getData() != null) {
            Guard[] list = new Guard[LiveCommonData.getGuardListResult().getData().getCurrentGuardList().size()];
            LiveCommonData.getGuardListResult().getData().getCurrentGuardList().toArray(list);
            for (Guard guard : list) {
                if (guard.getId() == data.getFrom().getId()) {
                    info.isGuard = true;
                }

            }
        }
        // The love-group level is looked up only for non-guards; guards keep level 0.
        if(!info.isGuard){
            info.groupLevel = LiveCommonData.getGroupLevel(LiveCommonData.getLoveGroupData(), (int) data.getFrom().getId());
        }
        if (isSecretary) {
            builder.append(" 神秘人 " );
        } else {
            builder.append(" 神豪 ");
            // start and end enclose the nickname plus its trailing space, so the name colour also
            // covers that space.
            int start = builder.length();
            builder.append(data.getFrom().getNickName() + " ");
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(getNameColor(data.getFrom().getId())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isRecom) {
            builder.append("对 ");
            int recomColor =0;
         // The recipient's name colour depends on whether the sender was marked super VIP above.
         if (info.vipType == VipType.SUPER_VIP) {
                 recomColor = android.graphics.Color.parseColor("#FFAA9AFF");
                } else {
                 recomColor = android.graphics.Color.parseColor("#FFCFFBFF");
        }

            int start = builder.length();
            builder.append(data.getTo().getNickName());
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(recomColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" 进行了特权推荐，");
        } else {
            // Gift form: the gift name, then an icon span from GiftUtils, then a centred image
            // span over the last character. The count comes last, so a count of 5 ends with " X
            // 5".
            GiftListResult.Gift gift = GiftUtils.getGiftById(data.getGift_id());
            builder.append("送出  " + gift.getName());
            builder.append(GiftUtils.buildGiftIconSpan(mContext,data.getGift_id()));
            Object span = MessageUtils.createCenteredImageSpan(mContext, null, gift.getPicUrl(), 0, DisplayUtils.toAutoSizePixels(14));
            builder.setSpan(span,builder.length() - 1,builder.length(),33);
            builder.append(" X " + data.getGift_count());
        }
        // The countdown is read from the configuration. A duration of 30 produces "倒计时30秒！".
        ShenHaoCongfig config = PropertiesUtils.getShenHaoConfig();
        // 刷新 is used only for a gift to the previously promoted room; a recommendation always
        // reads 开启.
        if (isFromRoom&&!isRecom) {
            builder.append(" 现已刷新全平台的神豪推荐位展示倒计时" + config.getDuration() + "秒！");
        } else {
            builder.append(" 现已开启全平台的神豪推荐位展示倒计时" + config.getDuration() + "秒！");
        }

        // The text is appended into a new builder in slot 8, which carries over the spans set
        // above.
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }
    /**
     * Basic case for a plain string in one colour; slot 8 is the only slot written.
     */
    private SpannableStringBuilder[] processString(String mes, int textColor) {
        is = is + 8;
        mBuilderArray = new SpannableStringBuilder[10] ;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With an empty input no span is set, because a span over length 0 is not needed.
        if (!StringUtils.isEmpty(mes)) {
            builder.append(mes);
            // For "hello" the colour span covers offsets 0 to 5.
            builder.setSpan(new ForegroundColorSpan(textColor), 0, mes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);
        return mBuilderArray;
    }

    /**
     * 收藏房间信息
     * 感谢 + 用户名 + 收藏房间
     */
    private SpannableStringBuilder[] processCollectRoomMessageString(CollectMultiRoom data) {
        is = is + 39;
        // Message shape: "感谢 " + optional level badge + nickname + "收藏房间 [room]" + optional
        // collect button.
        mBuilderArray = new SpannableStringBuilder[10] ;
        LogUtils.logDebug("processCollectRoomMessageString", data.toString());

        // For nickname "Ann" and room "Sky" the text is "Ann收藏房间 [Sky]", so the nickname occupies
        // offsets 0 to 3.
        String extraString = data.getData().getUser().getNickName() + "收藏房间 [";

        String text = extraString + LiveCommonData.getRoomName() + "]";

        //级别
        SpannableStringBuilder levelBuilder = new SpannableStringBuilder("感谢 "+ "level ");
        // In "感谢 level " the word starts at offset 3. Math.max keeps the index at 0 or more if the
        // word were missing.
        int index = Math.max(0, levelBuilder.toString().indexOf("level "));

        ProcessUserInfo userInfo = getUserInfo(data.getData().getUser());
        Object levelSpan=null;
        // The badge created here is only for a level-0 user marked as new; every other sender gets
        // none.
        if (((int) userInfo.level == 0 && data.getData().getNewUser()))
            levelSpan = LevelSpanUtils.createLevelSpan(mContext, -1, null,  DisplayUtils.toAutoSizePixels(14));
        if (levelSpan != null) {
            // The span ends one character before the trailing space, so offsets 3 to 8 ("level")
            // draw as the badge and the space remains as a gap.
            levelBuilder.setSpan(levelSpan, index, index + "level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a badge the whole "level " is removed, leaving only "感谢 ".
            levelBuilder.replace(index, index + "level ".length(), "");
        }
        SpannableStringBuilder followBuilder = new SpannableStringBuilder(text);
        //判断是否收藏
        if(!FollowedStarUtils.isRoomCollected()){
            // The button is offered only while the current room is not collected. Its four
            // characters "我也收藏" are drawn as the collect image, not as text.
            text = text + " 我也收藏" ;
            followBuilder = new SpannableStringBuilder(text);
            followBuilder.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils.loadCachedBitmap(R.drawable.bg_icon_collect, DisplayUtils.toAutoSizePixels(16))), text.length() - "我也收藏".length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        //昵称点击部分 这里可以是昵称和房间
        followBuilder.setSpan(new ForegroundColorSpan(getNameColor(userInfo.id)), 0, data.getData().getUser().getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The sender data for the click span is taken from the ProcessUserInfo built by
        // getUserInfo.
        ChatUserInfo info = new ChatUserInfo(userInfo.id, userInfo.cuteNum, userInfo.nickName, userInfo.userPic, userInfo.vipType, userInfo.type, userInfo.level, false, userInfo.family);
        ClickMobileSpan span = new ClickMobileSpan(getNameColor(userInfo.id), info, false);
        span.setClickEnabled(true);
        // getUserInfo copies getNickName into userInfo.nickName, so the click range matches the
        // colour range set just above.
        followBuilder.setSpan(span, 0, userInfo.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Order matters: the "感谢" prefix with its optional badge comes first, then the message.
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(levelBuilder);
        mBuilderArray[8].append(followBuilder);
        return mBuilderArray;
    }

    /**
     * 关注消息处理
     *
     * @param model
     */
    private SpannableStringBuilder[] processFollowMessageString(Message.FollowMessageModel model) {
        is = is + 69;
        // Renders a thank-you for a follow, and offers the viewer a follow button when the viewer
        // does not already follow the target.
        mBuilderArray = new SpannableStringBuilder[10] ;
        // A null model leaves all ten slots null.
        if (model == null)
            return mBuilderArray;

        Message.FollowMessageModel.FollowData followData = model.getData();

        String prefix = followData.getmNickName();
        long fromID = followData.getId();
        // Default case: the follower is the data's own user and the followed party is the current
        // room's star.
        long notifyID = LiveCommonData.getStarId();
        int toStart;
        String message;
        ProcessUserInfo info;
        Message.FollowMessageModel.NotifyData to;
        // A positive stage room id means a user followed a star on stage. With prefix "Ann" and
        // star "Bo", the text is "Ann 对 Bo的关注 " and toStart is 3 + 3 = 6, so the star's name spans
        // offsets 6 to 8.
        if (followData.getStage_room_id() > 0) {
            getUserInfo(followData.getUser());
            fromID = followData.getUser().getId();
            notifyID = followData.getStar().getId();
            prefix = followData.getUser().getNickName();
            to = followData.getStar();
            toStart = prefix.length() + " 对 ".length();
            message = prefix + " 对 " + to.getmNickName() + "的关注 ";
            info = getUserInfo(followData.getUser());

        }else{
            // The flat follower fields are wrapped in a NotifyData so that getUserInfo can be
            // reused for this case.
            Message.FollowMessageModel.NotifyData user1 = new Message.FollowMessageModel.NotifyData();
            user1.setFinance(followData.getFinance());
            user1.setmId(followData.getId());
            user1.setmNickName(followData.getmNickName());
            user1.setPic(followData.getPic());
            user1.setVip(followData.getVip());
            info = getUserInfo(user1);

            message = prefix + " 的关注 ";
            to = null;
            toStart = 0;
        }
        //级别
        SpannableStringBuilder levelBuilder = new SpannableStringBuilder("感谢 "+ "level ");
        int index = Math.max(0, levelBuilder.toString().indexOf("level "));
        Object levelSpan = null;
        // If the follower is the notified star and star level display is on, no badge is made and
        // "level " is removed below.
        if (info.isShowStarLevel && (info.id == notifyID)) {
        } else if ((int) info.level == 0 && followData.ismIs24NewUser()) {
            levelSpan = LevelSpanUtils.createLevelSpan(mContext, -1, null, DisplayUtils.toAutoSizePixels(14));
        }
        if (levelSpan != null) {
            levelBuilder.setSpan(levelSpan, index, index + "level ".length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            levelBuilder.replace(index, index + "level ".length(), "");
        }


        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The follow button is skipped for the viewer's own follow, when notifyID is already
        // followed, or when follow tips are hidden. When it is added, its last two characters,
        // "关注", are drawn as the follow icon.
        if (fromID != UserUtils.getUserId()) {

            boolean isFollow = FollowedStarUtils.isFollowed(notifyID);
            if (!isFollow && !LiveCommonData.isFollowTipHidden()) {
                message += "我也 " + "关注";
                builder = new SpannableStringBuilder(message);
                builder.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils.loadCachedBitmap(R.drawable.icon_feed_follow, DisplayUtils.toAutoSizePixels(21))), message.length() - "@ ".length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        //昵称点击部分 这里可以是昵称和房间
        builder.setSpan(new ForegroundColorSpan(getNameColor(followData.getId())), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), message.length() - "@ ".length()-2, message.length() - "@ ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ChatUserInfo chatInfo = new ChatUserInfo(info.id, info.cuteNum, info.nickName, info.userPic, info.vipType, info.type, info.level, false, info.family);
        ClickMobileSpan span = new ClickMobileSpan(getNameColor(followData.getId()), chatInfo, false);
        span.setClickEnabled(true);
        builder.setSpan(span, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // toStart is positive only in the stage branch, so to is non-null inside this block.
        if (toStart > 0) {

            //主播昵称绑定点击
            ProcessUserInfo starInfo = getUserInfo(to);
            ChatUserInfo starChat = new ChatUserInfo(starInfo.id, starInfo.cuteNum, starInfo.nickName, starInfo.userPic, starInfo.vipType, starInfo.type, starInfo.level, false, starInfo.family);
            ClickMobileSpan starSpan = new ClickMobileSpan(mMobileSystemColor, starChat, false);
            span.setClickEnabled(true);
            builder.setSpan(starSpan, toStart, toStart + to.getmNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(levelBuilder);
        mBuilderArray[8].append(builder);
        return mBuilderArray;
    }

    /**
     * 主播回到自己的直播间开播提示
     *
     * @param mes
     */
    private SpannableStringBuilder[] processStarLiveOnTipsString(StarLiveOnTips mes) {
        is = is + 6;
        // Renders an invitation to the star's own room; slot 8 is the only slot written.
        mBuilderArray = new SpannableStringBuilder[10] ;

        StarLiveOnTips.StarInfo model = mes.getStarInfo();

        // The last three characters, "去看看", are drawn as the room icon and also carry their own
        // click span.
        String str = model.getNickname() + " 回到自己的直播间开播啦，快去看看吧" + " 去看看";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //插入icon
        builder.setSpan(new CenterVerticalImageSpan(mContext, MessageUtils.loadCachedBitmap(R.drawable.icon_to_star_room, DisplayUtils.toAutoSizePixels(21))), str.length() - "去看看".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The nickname's click span is built with a final argument of false.
        ChatUserInfo chatInfo = new ChatUserInfo(model.getUid(), 0, model.getNickname(), model.getPic(), VipType.NONE, 0, 0, false, null);
        ClickMobileSpan span = new ClickMobileSpan(mMobileSystemColor, chatInfo, false);
        span.setClickEnabled(true);
        builder.setSpan(span, 0, model.getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A second span for the same user covers the icon text and differs only in its final
        // argument, true.
        ChatUserInfo chatInfo1 = new ChatUserInfo(model.getUid(), 0, model.getNickname(), model.getPic(), VipType.NONE, 0, 0, false, null);
        ClickMobileSpan span1 = new ClickMobileSpan(mMobileSystemColor, chatInfo1, true);
        span1.setClickEnabled(true);
        builder.setSpan(span1, str.length() - "去看看".length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }
    /**
     * Renders a share thank-you; the share button is added only for shares by other users.
     */
    private SpannableStringBuilder[] procesShareStar(Message.ShareMessageModel model) {
        is = is + 31;
        mBuilderArray = new SpannableStringBuilder[10] ;

        // A null model leaves all ten slots null.
        if (model == null) {
            return mBuilderArray;
        }
        Message.FollowMessageModel.NotifyData followData = model.getData();
        getUserInfo(followData);
        // "感谢 " is three characters long, which is why the nickname colour span starts at offset
        // 3.
        String str = "感谢 " + followData.getNickName() + mSpace +"的分享";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // The button text "我也分享" is replaced on screen by the share icon, covering the last four
        // characters.
        if (followData.getId() != UserUtils.getUserId()) {
            str = str + " 我也分享";
            builder = new SpannableStringBuilder(str);
            CenterVerticalImageSpan span = new CenterVerticalImageSpan(mContext, MessageUtils.loadCachedBitmap(R.drawable.icon_feed_share, DisplayUtils.toAutoSizePixels(21)));
            builder.setSpan(span, str.length() - "我也分享".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //昵称部分
        builder.setSpan(new ForegroundColorSpan(getNameColor(followData.getId())), 3, 3 + followData.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), str.length() - "我也分享".length(), str.length() - "分享".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }

    /**
     * Builds sender details from a NotifyData. Only picture, id, nickname, guard flag, VIP flag
     * and love-group level are set; every other field keeps the ProcessUserInfo default.
     */
    private ProcessUserInfo getUserInfo(Message.FollowMessageModel.NotifyData followData) {
        is = is + 81;
        ProcessUserInfo info = new ProcessUserInfo();
        info.userPic = followData.getPic();
        info.id = followData.getId();
        info.nickName = followData.getNickName();

        info.isGuard = AudienceUtils.isGuardUser(followData.getId(), LiveCommonData.getGuardListResult());
        // Any non-zero vip value turns on VIP display; the value itself is not kept.
        if (followData.vip !=0 ) {
            info.isShowVip = true;
        }

        // The love-group level is looked up by id narrowed to int.
        info.groupLevel = LiveCommonData.getGroupLevel(LiveCommonData.getLoveGroupData(), (int) followData.getId());
        return info;
    }

    /**
     * 公聊禁言处理
     *
     * @param model
     */
    private SpannableStringBuilder[] processShutUp(Message.ShutUpModel model) {
        is = is + 78;
        // A null model returns mBuilderArray as it already is, without making a new array.
        if (model != null) {
            Message.ShutUpModel.Data data = model.getData();
            String fromName = data.getFromName();
            String toName = data.getToName();
            long minute = data.getTime();
            toName = StringUtils.toSafeString(toName);
            fromName = StringUtils.toSafeString(fromName);

            mBuilderArray = new SpannableStringBuilder[10] ;

            // For example "Bo 被 Ann 禁言 10分钟 ". toSafeString is applied first, so the lengths below
            // are taken from the same strings that were inserted.
            mBuilderArray[8] = new SpannableStringBuilder(toName +
                    " 被 " + fromName + " 禁言 " + minute + "分钟 ");
            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, toName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span runs from just after the target name and separator to the end, so
            // the target name is coloured only by the first span.
            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), (toName + mSpace).length(), mBuilderArray[8].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mBuilderArray;
    }

    /**
     * 踢出房间处理
     *
     * @param model
     */
    private SpannableStringBuilder[] processKick(Message.KickModel model) {
        is = is + 81;
        // With no data a fresh empty array is returned without being stored in the field; the
        // constructor stores it anyway.
        if (model.getData() == null) {
            return new SpannableStringBuilder[10];
        }
        mBuilderArray = new SpannableStringBuilder[10] ;

        if (model.getData() != null) {

            // getMinute() times 60L gives the seconds TimeUtils formats, so 5 minutes shows as
            // 05:00.
            mBuilderArray[8] = new SpannableStringBuilder(
                    model.getData().getToName() + mSpace + " 被 " + mSpace + model.getData().getFromName() + mSpace + " 踢出房间 " + TimeUtils.formatDuration(model.getData().getMinute() * 60L));
        }

        return mBuilderArray;
    }

    /**
     * 抢到红包提示
     *
     * @param message
     */
    private SpannableStringBuilder[] processRedPacketString(Message.DrawRedPacketSuccessMessage message) {
        is = is + 100;
        // The message text goes to slot 2 as the key and the fixed "抢到了1个红包" goes to slot 8, each
        // with its own colour.
        String key = message.getMessage();
        String keyString = key;
        String valueString = mSpace + "抢到了1个红包 ";

        mBuilderArray = new SpannableStringBuilder[10] ;
        // Slots 2 and 8 are written here; the other slots stay null.
        mBuilderArray[2] = new SpannableStringBuilder(keyString);
        mBuilderArray[8] = new SpannableStringBuilder(valueString);


        mBuilderArray[2].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilderArray[8].setSpan(new ForegroundColorSpan(mGiftGetColor), 0, valueString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return mBuilderArray;
    }

    /**
     * 发红包提示
     *
     * @param message
     */
    private SpannableStringBuilder[] processRedPacketString(Message.SendRedPacketFromSomeoneMessage message) {
        is = is + 28;
        mBuilderArray = new SpannableStringBuilder[10] ;
        From from = message.getFrom();
        // Without a sender nothing is rendered and all ten slots stay null.
        if (from != null) {

            ProcessUserInfo info = new ProcessUserInfo();
            info.id = from.getId();
            info.type = from.getType();
            info.userPic = from.getPic();
            info.vipType = from.getVipType();
            info.mMVip = from.getMVip();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person) : from.getNickName();

            // One LevelUtils lookup on the finance data gives both the level and the digital
            // level.
            LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(from.getFinance());
            info.level = levelInfo.getLevel();
            info.digitalLevel = levelInfo.getDigitalLevel();
            info.cuteNum = from.getCuteNum();
            info.family = from.getFamily();
            info.is24NewUser = from.isIs24NewUser();
            info.isGuard = from.isGuard() || AudienceUtils.isGuardUser(from.getId(), LiveCommonData.getGuardListResult());
            info.badgeArray = from.getMedalList();
            // info.builders points at the new array, which must be created before processUserType
            // runs.
            info.builders = mBuilderArray;
            info.is48NewUser = from.isIs48NewUser();
            processUserType(info);

            // With 10 packets named lucky the text reads `  送给大家10个"lucky"红包，赶紧来抢啊！`.
            String str = "  送给大家" + message.getRedPacketTotal() + "个" + "\"" + message.getRedPacketName() + "\"" + "红包，赶紧来抢啊！";


            // Slot 8 is assigned after processUserType, so the body written here is the one kept
            // in that slot.
            mBuilderArray[8] = new SpannableStringBuilder(str);

            mBuilderArray[8].setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mBuilderArray[8].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mBuilderArray;

    }

    /**
     * 广播消息
     *
     * @param model
     */
    private SpannableStringBuilder[] processBroadCastString(Message.BroadCastModel model, View parentView) {
        is = is + 53;
        mBuilderArray = new SpannableStringBuilder[10] ;
        // A null model leaves all slots null; the "广播: " prefix is added only for real data.
        if (model == null) {
            return mBuilderArray;
        }
        String originStr;


        Message.BroadCastModel.Data broadCastData = model.getData();
        String userName = broadCastData.getFrom().getNickName() + mSpace;
        // The cute number is shown only when it is positive and differs from the user id. Cute
        // number 8888 with id 1234 appends "(ID:8888)".
        boolean isShowCuteNum = broadCastData.getFrom().getCuteNum() <= 0 || broadCastData.getFrom().getCuteNum() == broadCastData.getFrom().getId() ? false : true;

        if (isShowCuteNum) {
            String ids = "(ID:" + broadCastData.getFrom().getCuteNum() + ")";
            userName += ids;
        }

        String sourceString = " " + mContext.getString(R.string.from);
        String endString;
        // Star and mobile rooms are credited to the star's name; every other room type is credited
        // to the room name.
        if (broadCastData.getRoomType() == RoomType.STAR || broadCastData.getRoomType() == RoomType.MOBILE) {
            endString = broadCastData.getStarName();
        } else {
            endString = broadCastData.getRoomName();
        }
        String tailString = mContext.getString(R.string.live_broadcast_mobile_tail);
        String message = broadCastData.getMessage();
        // Slot 0 holds the four-character prefix "广播: ", and the span 0 to 4 colours all of it.
        mBuilderArray[0] = new SpannableStringBuilder("广播: ");
        mBuilderArray[0].setSpan(new ForegroundColorSpan(mMobileMarqueeColor), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Order of the text: message, then a dash run, the sender with the optional ID, "from",
        // the room or star, and a fixed tail.
        originStr = message + "———" + userName + sourceString + endString + tailString;
        mBuilderArray[8] = new SpannableStringBuilder();
        SpannableStringBuilder builder = new SpannableStringBuilder(originStr);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 处理表情
        EmoticonUtils.setEmoticonSpans(mContext, parentView, builder, 0, builder.length(), mMobileMarqueeColor, com.spap.nama.R.string.app_name, false);
        mBuilderArray[8].append(builder);

        return mBuilderArray;


    }

    /**
     * 收到主播禁言
     */
    private SpannableStringBuilder[] processShutupRoom(Object object) {
        is = is + 100;
        mBuilderArray = new SpannableStringBuilder[10] ;
        // These defaults apply to any other object type: an empty nickname, id 0, and the method
        // name as the text.
        String nickname = "", message = "processShutupRoom";
        long coinLevel = 0, id = 0;
        if (object != null) {
            if (object instanceof Message.ShutupRoom) {

                Message.ShutupRoom shutupRoom = (Message.ShutupRoom) object;
                Message.ShutupRoom.From from = shutupRoom.getData().getFrom();
                id = from.getId();
                nickname = from.getNickname();
                // The level comes from the total coins spent, not from a stored level field.
                coinLevel = LevelUtils.getUserLevelInfoByCoins(from.getFinance().getCoinSpendTotal()).getLevel();
                // mShutupRoom is a format string that receives the remaining time to live.
                message = String.format(mShutupRoom, shutupRoom.getData().getTtl());
            }else if (object instanceof RoomStarResult.ShutUp) {
                RoomStarResult.ShutUp shutupRoom = (RoomStarResult.ShutUp) object;
                // If the room result has no user info, the defaults above are kept.
                if (shutupRoom.getUserInfo() != null) {
                    id = shutupRoom.getUserInfo().getId();
                    nickname = shutupRoom.getUserInfo().getNickName();
                    coinLevel = LevelUtils.getUserLevelInfoByCoins(shutupRoom.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
                    message = String.format(mShutupRoom, shutupRoom.getTTL());
                }

            }
        }

        VipType type = VipType.NONE;
        // The loop picks the last VipType whose value is 0, falling back to NONE if there is none.
        for (VipType vip : VipType.values()) {
            if (vip.getValue() == 0) {
                type = vip;
            }
        }
        ProcessUserInfo info = new ProcessUserInfo();
        info.id = id;
        info.type = 0;
        info.userPic = "";
        info.vipType = type;
        info.nickName = nickname;
        info.level = coinLevel;
        info.family = null;
        info.isGuard = AudienceUtils.isGuardUser(id, LiveCommonData.getGuardListResult());
        info.builders = mBuilderArray;


        processUserType(info);
        // The text is indented by two spaces, and the colour range is worked out from the same
        // padded string.
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + message);

        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, ("  " + message).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }

    /**
     * 火拼加速
     */
    private SpannableStringBuilder[] processPkString(Message.SendGiftForPKMessage message) {
        is = is + 16;

        // For nickname "Ann" and juice 20 the text is "Ann 为火拼比赛贡献了 20 柠檬汁".
        String name = message.getNickName();
        String juice = message.getJuice() + " 柠檬汁";
        SpannableStringBuilder builder = new SpannableStringBuilder(name + " 为火拼比赛贡献了 " + juice);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), name.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The array is created after the text is built, which works because nothing here reads the
        // array before slot 8 is set.
        mBuilderArray = new SpannableStringBuilder[10] ;

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);


        return mBuilderArray;
    }

    private SpannableStringBuilder[] processAnnouncementString(PublicInformResult.Data data) {
        is = is + 70;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        mBuilderArray = new SpannableStringBuilder[10] ;
        // A span is built only for a non-empty message; otherwise an empty builder is appended.
        if (data != null && !StringUtils.isEmpty(data.getMsg())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(data.getMsg());
            builder = new SpannableStringBuilder(stringBuilder);
            // The first mTTShow.length() characters take the system colour, so the message must be
            // at least that long or setSpan throws.
            builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mTTShow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link starts one character after the mTTShow prefix. With a 4-character prefix
            // the link runs from offset 5 to the end.
            int urlStart = mTTShow.length() + 1;
            int urlEnd = stringBuilder.length();
            // Underline, click handling and colour are added only when a URL is present.
            if (!StringUtils.isEmpty(data.getUrl())){
                builder.setSpan(new UnderlineSpan(), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new PublicityInfoClickSpan(data.getUrl()), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), urlStart, urlEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);
        return mBuilderArray;
    }

    private SpannableStringBuilder[] processRoomAnnouncementString(RoomAnnouncementResult.AnnouncementContent data) {
        is = is +100 ;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        mBuilderArray = new SpannableStringBuilder[10] ;
        if (data != null && !StringUtils.isEmpty(data.getMsg())) {
            String msg=data.getMsg();
           // The given colour is used only if it is non-empty and longer than 6 characters, so
           // "#FF0000" is accepted and "FF0000" falls back to the default.
           String color= (!TextUtils.isEmpty(data.getMsg_color())&& data.getMsg_color().length()>6)?data.getMsg_color():"#B3FFFFFF";
            // The lookbehind matches the text after each "[" up to the next "]". "Go [here] now"
            // yields "here".
            Pattern pattern = Pattern.compile("(?<=\\[)[^\\]]+");
            Matcher matcher = pattern.matcher(msg);
            // The pattern has no capture groups, so groupCount() is 0 and the list simply grows as
            // matches are added.
            List<String> matchList = new ArrayList<>(matcher.groupCount());
            while (matcher.find()) {
                matchList.add(matcher.group());
            }
            // The brackets are removed, so "Go [here] now" becomes "Go here now".
            for (String temp : matchList) {
                //去掉[]
                msg = msg.replace("[" + temp + "]", temp);
            }

                StringBuilder stringBuilder = new StringBuilder();
                boolean isHourIcon = !TextUtils.isEmpty(data.getHour_icon());
                // A single "-" is put in front so the hour icon span has a character to cover at
                // offset 0.
                if (isHourIcon) {
                    stringBuilder.append("-");
                }
            stringBuilder.append(msg);
                boolean isFinalIcon = !TextUtils.isEmpty(data.getFinal_img_btn());
                // A trailing "-" is added so the final button icon can cover the last character.
                if (isFinalIcon) {
                    stringBuilder.append("-");
                }
                builder = new SpannableStringBuilder(stringBuilder);
                //支持自定义链接
            if (!TextUtils.isEmpty(data.getUrl())&& matchList.size()>0) {
                for (String temp : matchList) {
                    // With the hour icon, "-Go here now" gives "here" offsets 4 to 8.
                    int urlStart = stringBuilder.indexOf(temp);
                    int urlEnd = temp.length() + urlStart;
                    builder.setSpan(new UnderlineSpan(),urlStart,urlEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // An unparseable colour string makes Color.parseColor throw, and the whole text then
            // falls back to the system colour.
            try {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception exception){
                builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

                // The icons are applied after the colour span and sit exactly on the "-"
                // characters added above.
                if (isHourIcon) {
                    Object hourIcon = MessageUtils.createCenteredImageSpanWithIcon(mContext, null, data.getHour_icon(), 0, DisplayUtils.getDimenPixelSize(R.dimen.mobile_user_level_height),R.drawable.icon_announcement_hint);
                    builder.setSpan(hourIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (isFinalIcon) {
                    Object FinalIcon = MessageUtils.createCenteredImageSpanWithIcon(mContext, null, data.getFinal_img_btn(), 0, DisplayUtils.getDimenPixelSize(R.dimen.mobile_user_level_height), R.drawable.icon_announcement_open);
                    builder.setSpan(FinalIcon, stringBuilder.length() - 1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);
        return mBuilderArray;
    }

    /**
     * 首页大神推荐消息接入
     *
     * @param mes
     */
    private SpannableStringBuilder[] processNoticeRecomm(NoticeRecomm mes) {
        is = is + 13;
        mBuilderArray = new SpannableStringBuilder[10] ;
        //添加小图标
        String mString = "icon " + mes.getNickName() + ",你的直播间已提升到平台推荐位( No." + mes.getRank() + " ),位置稀有,请好好把握.";
        SpannableStringBuilder builder = new SpannableStringBuilder(mString);
        // The image span uses the application context rather than mContext.
        CenterVerticalImageSpan span = new CenterVerticalImageSpan(BaseApplication.getApplication(), R.drawable.icon_room_notify);
        builder.setSpan(span, 0, "icon".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This builder is stored in slot 8 directly instead of being copied into a new one.
        mBuilderArray[8] = builder;

        return mBuilderArray;
    }

    /**
     * 主播私信提示
     *
     * @param model
     */
    private SpannableStringBuilder[] processStarToUserString(Message.PrivateMessageFromStarToUser model) {
        is = is + 1;
        mBuilderArray = new SpannableStringBuilder[10] ;
        // With message "hi" the text is "hi，点击查看". The plain text covers offsets 0 to 3, and
        // "点击查看" covers 3 to 7.
        String message = model.getMessage() + "，";
        String seeStr = "点击查看";
        SpannableStringBuilder builder = new SpannableStringBuilder(message + seeStr);
        // The underline and LoginSpan share the same range as the "点击查看" text.
        int start = message.length();
        int end = message.length() + seeStr.length();
        builder.setSpan(new ForegroundColorSpan(mMobileTextColor), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new LoginSpan(mMobileSystemColor, mMobileTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);
        return mBuilderArray;
    }

    /**
     * 真爱任务
     */
    private SpannableStringBuilder[] processLoveGroupTaskString(Message.LoveGroupTaskMessage mes) {
        is = is + 3;
        String nicknanme = mes.getData().getNickName();
        // A missing nickname becomes a single space, so the length arithmetic below still works.
        if (nicknanme == null)
            nicknanme = " ";
        String level = mes.getData().getLevel() + "级真爱粉";
        // For "Ann" at level 3 the text is "恭喜 Ann 成功升级为3级真爱粉". The three spans cover 0 to 3, 3 to
        // 6 and 6 to 17, which is the full length.
        SpannableStringBuilder builder = new SpannableStringBuilder("恭喜 " + nicknanme + " 成功升级为" + level);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, "恭喜 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), "恭喜 ".length(), "恭喜 ".length() + nicknanme.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), "恭喜 ".length() + nicknanme.length(), "恭喜 ".length() + nicknanme.length() + " 成功升级为".length() + level.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilderArray = new SpannableStringBuilder[10] ;
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);


        return mBuilderArray;
    }

    private SpannableStringBuilder[] processJoinGroupString(Message.JoinGroupTipString jgt) {
        is = is + 42;
        SpannableStringBuilder builder;
        mBuilderArray = new SpannableStringBuilder[10] ;

        // The tip text arrives ready-made and is used as it is.
        String originStr = jgt.getmShowTipString();
        builder = new SpannableStringBuilder(originStr);
        // The whole tip is both coloured and clickable through JoinGroupClickSpan.
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, originStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new JoinGroupClickSpan(), 0, originStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }

    /**
     * 送礼告知
     *
     * @param mes
     */
    private SpannableStringBuilder[] processGiftTipString(Message.GiftTipString mes) {
        is = is + 77;

        mBuilderArray = new SpannableStringBuilder[10] ;

        // Sender details are passed to processUserType only when a sender exists; the tip body
        // below is built either way.
        From from = mes.getFrom();
        if (from != null) {
            ProcessUserInfo info = new ProcessUserInfo();
            info.id = from.getId();
            info.type = from.getType();
            info.userPic = from.getPic();
            info.vipType = from.getVipType();
            info.mMVip = from.getMVip();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person) : from.getNickName();
            LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(from.getFinance());
            info.level = levelInfo.getLevel();
            info.digitalLevel = levelInfo.getDigitalLevel();
            info.cuteNum = from.getCuteNum();
            info.family = from.getFamily();
            info.isGuard = from.isGuard() || AudienceUtils.isGuardUser(from.getId(), LiveCommonData.getGuardListResult());
            info.badgeArray = from.getMedalList();
            info.builders = mBuilderArray;

            info.is48NewUser = from.isIs48NewUser();
            info.is24NewUser = from.isIs24NewUser();
            info.groupLevel = LiveCommonData.getGroupLevel(LiveCommonData.getLoveGroupData(), (int) from.getId());
            info.isClick = false;

            //经纪人、公会信息
            if (from.getGuild() != null) {
                // Nested guild, broker and guild-info objects take priority over the flat fields
                // on From.
                info.guild_priv = from.getGuild().getGuild_priv();
            } else {
                info.guild_priv = from.getGuild_priv();
            }

            if (from.getBroker() != null) {
                info.broker_grade = from.getBroker().getGrade();
            } else {
                info.broker_grade = from.getBroker_grade();
            }
            if (from.getGuildInfo() != null) {
                info.guild_name = from.getGuildInfo().getGuild_name();
                info.guild_identity = from.getGuildInfo().getGuild_identity();
            } else {
                info.guild_name = from.getGuild_name();
                info.guild_identity = from.getGuild_identity();
            }

            // nickNameType is set to 1 and info.isClick to false before processUserType reads
            // them.
            info.nickNameType = 1;
            processUserType(info);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = mes.getGiftTipString();
        if (!StringUtils.isEmpty(str)) {
            builder.append(str);
            // The first four characters are white and the rest are yellow, so the tip must be at
            // least four characters long.
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFAA1")), 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The DIN font starts at the "x" after " x" and runs to the end. For "ABCD rose x3", "
            // x" is at 9, so offsets 10 to 12 are styled. If " x" is missing, indexOf returns -1
            // and the span starts at 0. Because the flags are EXCLUSIVE_INCLUSIVE, text appended
            // later at the end also gets the font.
            int giftIndex = str.indexOf(" x");
            //数字使用din字体
            builder.setSpan(new DinProTextView.CustomTypefaceSpan("", TypefaceUtils.getUnnamedRegularFont()), (giftIndex + 1), str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);


        return mBuilderArray;
    }

    /**
     * 游戏提示
     *
     * @param mes
     */
    private SpannableStringBuilder[] processGameTipString(Message.GameTipString mes) {
        is = is + 25;

        mBuilderArray = new SpannableStringBuilder[10] ;

        From from = mes.getFrom();
        // Unlike gift tips, only the flat broker and guild fields are read here, and no group
        // level or new-user flags are set.
        if (from != null) {
            ProcessUserInfo info = new ProcessUserInfo();
            info.id = from.getId();
            info.type = from.getType();
            info.userPic = from.getPic();
            info.vipType = from.getVipType();
            info.mMVip = from.getMVip();
            info.nickName = info.isVipHiding ? mContext.getString(R.string.mysterious_person) : from.getNickName();
            info.level = LevelUtils.getUserLevelInfo(from.getFinance()).getLevel();
            info.cuteNum = from.getCuteNum();
            info.family = from.getFamily();
            info.isGuard = from.isGuard() || AudienceUtils.isGuardUser(from.getId(), LiveCommonData.getGuardListResult());
            info.badgeArray = from.getMedalList();
            info.builders = mBuilderArray;
            // Broker grade and guild privilege come straight from From, with no nested-object
            // fallback.
            info.broker_grade = from.getBroker_grade();
            info.guild_priv = from.getGuild_priv();
            processUserType(info);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = mes.getGameTipString();
        if (!StringUtils.isEmpty(str)) {
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }

    /**
     * 关注主播提示
     *
     * @param mes
     */
    private SpannableStringBuilder[] processFollowStar(FollowStarMessage mes) {
        is = is + 58;
        mBuilderArray = new SpannableStringBuilder[10] ;

        ProcessUserInfo info = new ProcessUserInfo();
        //处理用户信息
        long id = LiveCommonData.getStarId();
        // The user shown is the current room's star, read from LiveCommonData, not anything
        // carried by the message.
        String nickName = LiveCommonData.getStarNickName();
        String pic = LiveCommonData.getStarPic();
        long starLevel = LiveCommonData.getStarLevel();
        VipType viptype = VipType.NONE;
        // As in processShutupRoom, the last VipType with value 0 is chosen, with NONE as the
        // fallback.
        for (VipType vip : VipType.values()) {
            if (vip.getValue() == 0) {
                viptype = vip;
            }
        }


        info.id = id;
        info.type = 0;
        info.userPic = pic;
        info.vipType = viptype;
        info.nickName = nickName;
        // Star level display is turned on with the star's level for processUserType.
        info.isShowStarLevel = true;
        info.starLevel = starLevel;
        info.family = null;
        info.isGuard = AudienceUtils.isGuardUser(id, LiveCommonData.getGuardListResult());
        info.builders = mBuilderArray;
        processUserType(info);
        //初始化builder
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Because of the "@我 " prefix, str is never empty, so the check always passes. Only that
        // prefix is coloured.
        String str = "@我 " + mes.getFollowStr();
        if (!StringUtils.isEmpty(str)) {
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, "@我 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);


        return mBuilderArray;

    }

    /**
     * 财神奖励提示
     *
     * @param user
     */
    private SpannableStringBuilder[] processAwardUserInfo(GodOfWealth.AwardUser user) {
        is = is + 41;
        mBuilderArray = new SpannableStringBuilder[10] ;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The winner's nickname sets where the two colour spans split.
        String mes1 = user.getUser().getNickName();
        // Nickname, the current user, two resource strings, and the coin amount formatted into the
        // second one.
        String mes = mes1 + " 被 " + user.getCurrentUser() + " " + mContext.getString(R.string.god_of_wealth1) + " " + mContext.getString(R.string.god_of_wealth2, user.getObtainCoin());
        if (!StringUtils.isEmpty(mes)) {
            builder.append(mes);
            builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mes1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), mes1.length(), mes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }

    //用户行为提示
    private SpannableStringBuilder[] processUserAction(String mes1, String mes2) {
        is = is + 96;
        mBuilderArray = new SpannableStringBuilder[10] ;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Both spans use the same colour; the split at mes1.length() keeps the two parts as
        // separate spans.
        String mes = mes1 + mes2;
        builder.append(mes);
        // mes1 must be non-null here, because its length sets the first span's end.
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, mes1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), mes1.length(), mes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        return mBuilderArray;
    }
}
