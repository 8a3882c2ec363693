/*
 * The chat line of a sent gift: sender name, the "present" word, receiver name, then the gift name
 * and count, in slot 8 of a ten-slot builder array like the other chat lines. Names take the name
 * colour and the rest the chat text colour. A room-recommend notice without a gift shows its tip
 * text instead.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

public class SendGiftString extends BaseChatString {

    private static final int SLOT_COUNT = 10;
    private static final int TEXT_SLOT = 8;

    public SendGiftString(Message.SendGiftModel model) {
        mBuilderArray = new SpannableStringBuilder[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            mBuilderArray[i] = new SpannableStringBuilder();
        }
        SpannableStringBuilder line = mBuilderArray[TEXT_SLOT];
        Message.SendGiftModel.Data data = model == null ? null : model.getData();
        if (data == null || data.getGift() == null) {
            String tip = model == null ? null : model.getGiftTipString();
            appendColored(line, tip == null ? "" : tip, mMobileTextColor);
            return;
        }
        String from = data.getFrom() == null ? "" : data.getFrom().getNickName();
        String to = data.getTo() == null ? "" : data.getTo().getNickName();
        appendColored(line, from == null ? "" : from, mMobileNameColor);
        appendColored(line, " " + (mPresent == null ? "" : mPresent) + " ", mMobileTextColor);
        appendColored(line, to == null ? "" : to, mMobileNameColor);
        Message.Gift gift = data.getGift();
        appendColored(line, " " + (gift.getName() == null ? "" : gift.getName()) + " x" + gift.getCount(), mMobileTextColor);
    }

    private static void appendColored(SpannableStringBuilder line, String text, int color) {
        int start = line.length();
        line.append(text);
        if (line.length() > start) {
            line.setSpan(new ForegroundColorSpan(color), start, line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
