/*
 * Formats a recommendation line from a level name, the sender name and the receiver name. It pads
 * the line with spaces, colors it all normal, then highlights the two names. A hidden sender is
 * shown with a resource name and an empty level name, which skips the level lookup and shifts the
 * offsets.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.utils.LevelUtils;

/**
 * 首页房间推荐跑马灯
 */
public class RoomRecommendString extends MarqueeString
{

    public RoomRecommendString(Context context, Message.SendGiftModel.Data broadcastInfo)
    {
        super(context);

        if(broadcastInfo == null) return ;

        From fromObj = broadcastInfo.getFrom();
        To toObj = broadcastInfo.getTo();
        boolean isHidden = broadcastInfo.isHidden();
        String nickName = isHidden ? context.getString(R.string.mysterious_person) : fromObj.getNickName();
        // The level comes from the sender's total coin spend through LevelUtils; for a hidden
        // sender, "" makes the nickname start right after the leading space.
        String levelName = isHidden ? "" : LevelUtils.getUserLevelInfo(fromObj.getFinance().getCoinSpendTotal()).getLevelName();
        String toName = toObj.getNickName();
        String shopName = context.getString(R.string.marquee_recommend_hint, levelName, nickName, toName);
        this.insert(0," " + shopName + "    ");  //前后增加空格

        this.setSpan(new ForegroundColorSpan(normalColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //是整行的颜色
        // Assumes the resource places the level name first, directly followed by the nickname;
        // level "VIP" with name "Amy" highlights 4..7.
        int start =  1 + levelName.length() ;   //跳过前面加的空格


        int userNickNameStart = start + nickName.length();

        this.setSpan(new ForegroundColorSpan(highlightColor), start, userNickNameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置用户昵称颜色

        // Assumes the receiver starts four characters after the nickname; continuing the example,
        // "Bo" is highlighted over 11..13.
        int otherStart = userNickNameStart + 4;
        int otherEnd = otherStart + toName.length();
        this.setSpan(new ForegroundColorSpan(highlightColor), otherStart, otherEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }


}
