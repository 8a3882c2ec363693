/*
 * Builds a scratch-card win line from a formatted resource holding the nickname, the ratio and the
 * coin amount. The nickname is highlighted and the rest is shown in the normal color. Nothing is
 * inserted when the user is null, the name is empty, or the coins or ratio is not positive.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.CardWinResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

/**
 * 刮奖中奖跑马灯
 */

public class CardWinString extends MarqueeString
{

    public CardWinString(Context context, CardWinResult.Data scratchWinInfo)
    {
        super(context);

        CardWinResult.Data.User user = scratchWinInfo.getUser();
        if ( user != null) {
            String name = user.getNickName();
            if(!StringUtils.isEmpty(name) && scratchWinInfo.getAwardCoins() > 0 && scratchWinInfo.getRatio() > 0) {
                // The resource is used as a String.format pattern and is assumed to begin with the
                // name, so "Amy" is highlighted over 0..3.
                String text = String.format(context.getString(R.string.card_win) ,name,scratchWinInfo.getRatio(),scratchWinInfo.getAwardCoins());
                this.insert(0,text);

                int userNickNameStart = name.length();

                this.setSpan(new ForegroundColorSpan(highlightColor), 0, userNickNameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置用户昵称颜色

                int otherStart = this.length();
                // The normal color runs from the end of the name to the end of the text, so the
                // two spans meet without overlapping.
                this.setSpan(new ForegroundColorSpan(normalColor), userNickNameStart, otherStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


}
