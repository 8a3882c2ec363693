/*
 * Fills SendRedPacketDialog's annotated view fields from a root view and nulls them again on
 * unbind. It is the binding class that ButterKnife.bind(this) in the dialog's constructor uses.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;

public class SendRedPacketDialog_ViewBinding implements Unbinder {

    private SendRedPacketDialog target;

    public SendRedPacketDialog_ViewBinding(SendRedPacketDialog target) {
        // Uses the window's decor view as the root, so the layout must already be in the window
        // when the dialog binds.
        this(target, target.getWindow().getDecorView());
    }

    public SendRedPacketDialog_ViewBinding(SendRedPacketDialog target, View source) {
        this.target = target;

        // Each field is assigned by its layout id along with the field's name and expected class,
        // so every id must exist in the dialog's layout.
        target.llRedpacketType = Utils.findRequiredViewAsType(source, R.id.llRedpacketType, "field 'llRedpacketType'", LinearLayout.class);
        target.llRedpacketCount = Utils.findRequiredViewAsType(source, R.id.llRedpacketCount, "field 'llRedpacketCount'", LinearLayout.class);
        target.tvPraiseRedPacketHint = Utils.findRequiredViewAsType(source, R.id.tvPraiseRedPacketHint, "field 'tvPraiseRedPacketHint'", TextView.class);
        target.tvPraiseRedPacketTitle = Utils.findRequiredViewAsType(source, R.id.tvPraiseRedPacketTitle, "field 'tvPraiseRedPacketTitle'", TextView.class);
        target.llPraiseRedPacketTarget = Utils.findRequiredViewAsType(source, R.id.llPraiseRedPacketTarget, "field 'llPraiseRedPacketTarget'", LinearLayout.class);
        target.etInputCount = Utils.findRequiredViewAsType(source, R.id.etInputCount, "field 'etInputCount'", EditText.class);
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
        target.redpacketPrice = Utils.findRequiredViewAsType(source, R.id.redpacketUnitPrice, "field 'redpacketPrice'", TextView.class);
        target.tvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tvCoinPrice, "field 'tvCoinPrice'", TextView.class);
        target.btnSendRedPacket = Utils.findRequiredViewAsType(source, R.id.btn_send_redpacket, "field 'btnSendRedPacket'", Button.class);
    }

    @Override
    public void unbind() {
        SendRedPacketDialog target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog's view fields are null, so its listeners must not run past an
        // unbind.
        target.llRedpacketType = null;
        target.llRedpacketCount = null;
        target.tvPraiseRedPacketHint = null;
        target.tvPraiseRedPacketTitle = null;
        target.llPraiseRedPacketTarget = null;
        target.etInputCount = null;
        target.imgClose = null;
        target.redpacketPrice = null;
        target.tvCoinPrice = null;
        target.btnSendRedPacket = null;

    }
}
