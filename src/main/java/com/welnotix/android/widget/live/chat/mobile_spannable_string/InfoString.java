/*
 * One informational chat line of the mobile room chat (gift and game tips, follow, share,
 * shut-up, kick, red packet, love-group, admin and system notices, plain strings, broadcasts).
 * The chat list and the go-to-live dialog know it under this name; the lines themselves are laid
 * out by PPInfoString (ten-slot builder array, text in slot 8, sender segments in front), so each
 * constructor hands its message to the PPInfoString constructor for that kind.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.view.View;

import com.elvedor.android.bean.PPInfoString;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.PublicInformResult;

public class InfoString extends PPInfoString {

    public InfoString(String mes) {
        super(mes);
    }

    public InfoString(String mes, int color) {
        super(mes, color);
    }

    public InfoString(Message.GiftTipString mes) {
        super(mes);
    }

    public InfoString(Message.GameTipString mes) {
        super(mes);
    }

    /** A gift message without a gift to show: its tip text as a plain line. */
    public InfoString(Message.SendGiftModel mes) {
        super(mes.getGiftTipString());
    }

    public InfoString(Message.FollowMessageModel mes) {
        super(mes);
    }

    public InfoString(Message.ShareMessageModel mes) {
        super(mes);
    }

    public InfoString(Message.ShutUpModel mes) {
        super(mes);
    }

    public InfoString(Message.KickModel mes) {
        super(mes);
    }

    public InfoString(Message.DrawRedPacketSuccessMessage mes) {
        super(mes);
    }

    public InfoString(Message.SendRedPacketFromSomeoneMessage mes) {
        super(mes);
    }

    public InfoString(Message.SendGiftForPKMessage mes) {
        super(mes);
    }

    public InfoString(Message.LoveGroupTaskMessage mes) {
        super(mes);
    }

    public InfoString(Message.JoinGroupTipString mes) {
        super(mes);
    }

    public InfoString(PublicInformResult.Data data) {
        super(data);
    }

    /** A broadcast; the view that shows it takes the emoticon spans. */
    public InfoString(Message.BroadCastModel mes, View parentView) {
        super(mes, parentView);
    }

    /** A room shut-up notice (Message.ShutupRoom or RoomStarResult.ShutUp). */
    public InfoString(Object shut) {
        super(shut);
    }
}
