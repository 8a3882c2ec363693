/*
 * Builds a gift line by concatenating the sender, a present resource, the receiver and a formatted
 * count-with-gift text. Each piece is colored by running offsets: names are highlighted, the
 * present word uses fullPresentColor or presentColor depending on isFullGift, and the gift text
 * uses the normal color. For red packets, the gift text uses the name from GiftUtils in quotes
 * plus a suffix, and falls back to the gift's own name when the lookup returns null.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.utils.GiftUtils;

public class SendGiftMarqueeString extends MarqueeString
{
    public SendGiftMarqueeString(Context context, Message.SendGiftModel.Data giftModel, boolean isFullGift)
    {
        super(context);
        if( giftModel == null) return ;
        String userName = giftModel.getFrom().getNickName();
        String song = context.getString(R.string.present);
        Message.Gift gift = giftModel.getGift();
        long count = gift.getCount();
        String giftName;
        if (gift.getGiftType() == 1)// 红包
        {
            RedPacketListResult.Gift redPacketGift = GiftUtils.getRedPacketGiftById(gift.getId());
            if (redPacketGift != null)
            {
                giftName = "\"" + redPacketGift.getName() + "\"";
                giftName += "\u7ea2\u5305";
                // The quoted name with its suffix is passed as the gift argument of
                // send_gift_count, along with the count.
                giftName = context.getString(R.string.send_gift_count, count, giftName);
            } else
            {
                giftName = context.getString(R.string.send_gift_count, count, gift.getName());
            }
        } else
        {
            giftName = context.getString(R.string.send_gift_count, count, gift.getName());
        }

        String user = giftModel.getTo().getNickName();
        // The pieces are joined with no separators, so each piece's length gives its exact offset.
        String showText = userName + song + user + giftName;

        this.insert(0,showText);

        int userNickNameStart = userName.length();

        this.setSpan(new ForegroundColorSpan(highlightColor), 0, userNickNameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置用户昵称颜色

        // Example: sender "Amy" and a two-character present word give highlight 0..3 and present
        // color 3..5; receiver "Bo" gives 5..7, and the gift text runs from 7.
        int songEnd = userNickNameStart + song.length();

        if(isFullGift){
            this.setSpan(new ForegroundColorSpan(fullPresentColor), userNickNameStart, songEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            this.setSpan(new ForegroundColorSpan(presentColor), userNickNameStart, songEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int nickNameStart = songEnd + user.length();

        this.setSpan(new ForegroundColorSpan(highlightColor), songEnd, nickNameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置接收者昵称颜色


        // giftName is the last piece, so this end equals the full text length.
        this.setSpan(new ForegroundColorSpan(normalColor), nickNameStart, nickNameStart + giftName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
