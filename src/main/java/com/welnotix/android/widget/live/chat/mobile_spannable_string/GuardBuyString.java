/*
 * Builds the chat-line segments announcing that a user opened a room guard. The sender's id,
 * nickname, VIP data, medals and a level computed from total coin spend go into a ProcessUserInfo.
 * That info shares a ten-slot array with processUserInfo, and slot 9 then receives the fixed
 * announcement text.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.SpannableStringBuilder;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.LevelUtils;

/**
 * 开通守护
 */
public class GuardBuyString extends MobileChatString {

    public GuardBuyString(Message.GuardBuyModel model) {
        mBuilderArray = buildGuardBuyBuilders(model);
    }

    private SpannableStringBuilder[] buildGuardBuyBuilders(Message.GuardBuyModel model) {
        // If the message has no sender, this array is returned with every slot null.
        mBuilderArray = new SpannableStringBuilder[10];
        From from = model.getData().getFrom();
        if (from != null) {
            MobileChatString.ProcessUserInfo info = new MobileChatString.ProcessUserInfo();
            info.userId = from.getId();
            info.cuteNum = from.getCuteNum();
            info.nickName = from.getNickName();
            info.vipType = from.getVipType();
            info.userType = from.getType();

            // 用户等级
            LevelUtils.UserLevelInfo levelInfo = LevelUtils
                    .getUserLevelInfo(from.getFinance().getCoinSpendTotal());
            info.userLevel = levelInfo.getLevel();
            info.subLevel = levelInfo.getSubLevel();
            info.mVip = from.getMVip();
            // The sender counts as a guard if flagged as one or already present in the room's
            // guard list.
            info.isGuard = from.isGuard() || AudienceUtils.containsAudience(from.getId(), LiveCommonData.getGuardList());
            info.medalList = from.getMedalList();

            info.builderArray = mBuilderArray;
            processUserInfo(info);

            // The leading space keeps the announcement text from running into the user segments
            // before it.
            mBuilderArray[9] = new SpannableStringBuilder(" 成功开通直播间锦衣卫守护");
        }

        return mBuilderArray;
    }

}
