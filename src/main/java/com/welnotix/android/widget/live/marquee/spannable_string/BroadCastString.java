/*
 * Builds a colored marquee line from either a week-star message or a broadcast message. It inserts
 * text at position 0 and then lays ForegroundColorSpans from MarqueeString's colors over character
 * ranges computed from name lengths. The whole-line normal-color span is set first, so the
 * highlight spans set after it draw on top. A null model, or one of any other type, leaves the
 * string empty.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

/**
 * 明星大频道跑马灯
 */
public class BroadCastString extends MarqueeString {



    public BroadCastString(Context context, Object messageModel) {
        super(context);

        // super(context) has already run, so a null model yields an empty but valid marquee.
        if(messageModel == null) return ;
        if (messageModel instanceof Message.WeekStarMarquee){
            Message.WeekStarMarquee starMarquee = (Message.WeekStarMarquee) messageModel;
            Message.WeekStarMarquee.Data.User user = starMarquee.getData().getUser();
            Message.WeekStarMarquee.Data.Star star = starMarquee.getData().getStar();
            String userName = user.getNickName();
            String starName = star.getNickName();
            // An action that matches neither branch inserts nothing, leaving the marquee empty.
            if(starMarquee.getAction().equals("week_star.marquee")) {  //本周星光频道
                String weekStarBroadcast = context.getString(R.string.marquee_week_star_hint, userName, starName);
                // Four trailing spaces are appended, and they fall inside the normal-color span
                // that covers the whole length.
                this.insert(0,weekStarBroadcast + "    ");
                this.setSpan(new ForegroundColorSpan(normalColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Assumes the formatted hint begins with the user name; for example, "Amy" is
                // highlighted over 0..3.
                int start = 0 + userName.length();
                this.setSpan(new ForegroundColorSpan(highlightColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Assumes exactly four characters separate the two names in the hint; with "Amy"
                // and "Bo", the star name is highlighted over 7..9.
                int toStart = start + 4;
                int toEnd = toStart + starName.length();
                this.setSpan(new ForegroundColorSpan(highlightColor), toStart, toEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(starMarquee.getAction().equals("weekstar.live")) {   //明星开播频道
                String starLive = context.getString(R.string.marquee_star_live_hint, starName);
                // The leading space shifts every offset by one, so the star name starts at index
                // 1; "Bo" is highlighted over 1..3.
                this.insert(0, " " + starLive + "    ");
                this.setSpan(new ForegroundColorSpan(normalColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start = 1 + starName.length();
                this.setSpan(new ForegroundColorSpan(highlightColor), 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }else if(messageModel instanceof Message.BroadCastModel){
            Message.BroadCastModel.Data data = ((Message.BroadCastModel)messageModel).getData();
            String fromNikeName = data.getFrom().getNickName();
            context.getString(R.string.in);
            String liveStar = data.getStarName();
            String duance = data.getMessage();
            RoomType msgFrom = data.getRoomType();
            // The default text, which includes the star name, is kept for any room type not
            // matched below, including null.
            String broadcastInfo = fromNikeName + " " + duance + " (\u53d1\u81ea" + liveStar + "\u7684\u4e3b\u64ad\u95f4)";


            // STAGE and INTERACTIVE share one prefix; FAMILY, PK and SHENHAO each replace the
            // default text with their own.
            if (msgFrom == RoomType.STAGE||msgFrom == RoomType.INTERACTIVE) { //在舞台房喊话
                broadcastInfo = fromNikeName + " \u5728\u821e\u53f0\u623f\u558a\u8bdd\uff1a" + duance;
            } else if (msgFrom == RoomType.FAMILY) {  //在家族房广播
                broadcastInfo = fromNikeName + " \u5728\u5bb6\u65cf\u623f\u5e7f\u64ad\uff1a" + duance;
            } else if (msgFrom == RoomType.PK) {  //在多人PK房喊话
                broadcastInfo = fromNikeName + " \u5728\u591a\u4ebaPK\u623f\u558a\u8bdd\uff1a" + duance;
            } else if (msgFrom == RoomType.SHENHAO) {
                broadcastInfo = fromNikeName + " " + duance + " (\u53d1\u81ea" + liveStar + ")";
            }

            // The leading space is the character the image span replaces at 0..1.
            this.insert(0," " + broadcastInfo + "    ");  //前后增加空格
            this.setSpan(new CenterVerticalImageSpan(BaseApplication.getApplication(), R.drawable.icon_room_notify), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //图片为第一个字符
            // Broadcast lines get no highlight spans; only the icon and the normal color are
            // applied.
            this.setSpan(new ForegroundColorSpan(normalColor), 0, this.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //是整行的颜色
        }

    }

}
