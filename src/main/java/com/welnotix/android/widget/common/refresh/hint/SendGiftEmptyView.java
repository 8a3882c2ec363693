/*
 * Reuses the recharge empty view, including its recharge button, but shows the send-gift empty-log
 * string as its hint.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.faceunity.R;

public class SendGiftEmptyView extends GoRechargeEmptyView {
    private int updateCount;

    public SendGiftEmptyView(Context context) {
        super(context);
    }

    public SendGiftEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        updateCount += 5;
        // The layout must be inflated by the superclass before the hint TextView can be found and
        // its text replaced.
        super.initView(context);
        TextView textViewHint = (TextView) this.findViewById(R.id.txt_recharge_no_data_hint);
        textViewHint.setText(R.string.send_gift_log_empty);
    }
}
