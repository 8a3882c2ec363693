/*
 * One informational chat line (gift tips, follow, shut-up, kick, red packet, admin and system
 * notices, plain strings): the text goes into slot 8 of a ten-slot builder array, as the other
 * chat lines lay out their text, in the system colour or in a colour the caller passes. A plain
 * string is shown as it is; a gift tip shows its tip text; any other notice shows its own text
 * form. A TextView passed as the second argument is only the line's target and changes nothing.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

public class InfoString extends BaseChatString {

    private static final int SLOT_COUNT = 10;
    private static final int TEXT_SLOT = 8;

    public InfoString(Object model) {
        this(model, null);
    }

    public InfoString(Object model, Object extra) {
        int color = extra instanceof Integer ? (Integer) extra : mMobileTextColor;
        mBuilderArray = new SpannableStringBuilder[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            mBuilderArray[i] = new SpannableStringBuilder();
        }
        String text = textOf(model);
        SpannableStringBuilder line = mBuilderArray[TEXT_SLOT];
        line.append(text);
        if (line.length() > 0) {
            line.setSpan(new ForegroundColorSpan(color), 0, line.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static String textOf(Object model) {
        if (model == null) {
            return "";
        }
        if (model instanceof CharSequence) {
            return model.toString();
        }
        if (model instanceof Message.GiftTipString) {
            String tip = ((Message.GiftTipString) model).getGiftTipString();
            return tip == null ? "" : tip;
        }
        return model.toString();
    }
}
