/*
 * Concatenates the buyer name, a "to" resource, the star name and a guard resource, then colors
 * the four pieces in turn. Names are highlighted and the connecting text uses the normal color.
 * The running offset beginSize advances past each piece, and each span covers the old offset to
 * the new one, so the spans tile the string with no gaps. The model, its data, from and to must
 * all be non-null.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;

/**
 * 守护跑马灯
 */
public class GuardString extends MarqueeString {


    public GuardString(Context context, Message.GuardBuyModel guardBuyModel) {
        super(context);


        From from = guardBuyModel.getData().getFrom();
        To to = guardBuyModel.getData().getTo();
        String nickNameImportant = from.getNickName();
        String toString = context.getString(R.string.to);
        String nickNameStar = to.getNickName();
        String guardString = context.getString(R.string.guard_star);
        this.insert(0, nickNameImportant + toString + nickNameStar + guardString);

        int beginSize = nickNameImportant.length();
        this.setSpan(new ForegroundColorSpan(highlightColor), 0, beginSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        int beginToSize = toString.length();
        // Example: buyer "Amy", a to-string of length 1 and star "Bo" give spans 0..3, 3..4 and
        // 4..6, then 6 to the end.
        beginSize += beginToSize;
        this.setSpan(new ForegroundColorSpan(normalColor), beginSize - beginToSize, beginSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        int toNickNameSize = nickNameStar.length();
        beginSize += toNickNameSize;
        this.setSpan(new ForegroundColorSpan(highlightColor), beginSize - toNickNameSize, beginSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int beginGuardStringSize = guardString.length();
        beginSize += beginGuardStringSize;
        this.setSpan(new ForegroundColorSpan(normalColor), beginSize - beginGuardStringSize, beginSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
