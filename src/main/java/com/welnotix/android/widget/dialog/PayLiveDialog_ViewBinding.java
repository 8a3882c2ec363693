/*
 * Binds the views of a PayLiveDialog into its fields and releases them again. The constructor
 * takes each field's view from a source view tree, keyed by an R.id, and unbind() later sets every
 * one of those fields back to null. The three money tiers each get a matching display text,
 * real-amount text, title, layout and selection arrow. The custom-amount input, remaining balance
 * and the two payment layouts are bound alongside them.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class PayLiveDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog whose fields were bound. unbind() sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private PayLiveDialog target;

    /**
     * Binds against the dialog's own window decor view. The dialog's window must therefore be
     * non-null when this is called.
     */
    public PayLiveDialog_ViewBinding(PayLiveDialog dialog) {
        this(dialog, dialog.getWindow().getDecorView());
    }

    /**
     * Each line assigns one field the result of Utils.b for the matching R.id in source. The call
     * is given the field's description string and the view class the field expects.
     */
    public PayLiveDialog_ViewBinding(PayLiveDialog target, View source) {
        this.target = target;

        target.mRemainingSum = Utils.findRequiredViewAsType(source, R.id.left_amount, "field 'mRemainingSum'", TextView.class);
        target.mDisplayMoney1Tv = Utils.findRequiredViewAsType(source, R.id.money_num_1, "field 'mDisplayMoney1Tv'", TextView.class);
        target.mDisplayMoney2Tv = Utils.findRequiredViewAsType(source, R.id.money_num_2, "field 'mDisplayMoney2Tv'", TextView.class);
        target.mDisplayMoney3Tv = Utils.findRequiredViewAsType(source, R.id.money_num_3, "field 'mDisplayMoney3Tv'", TextView.class);
        target.mRealMoney1Tv = Utils.findRequiredViewAsType(source, R.id.real_money_1, "field 'mRealMoney1Tv'", TextView.class);
        target.mRealMoney2Tv = Utils.findRequiredViewAsType(source, R.id.real_money_2, "field 'mRealMoney2Tv'", TextView.class);
        target.mRealMoney3Tv = Utils.findRequiredViewAsType(source, R.id.real_money_3, "field 'mRealMoney3Tv'", TextView.class);
        // The only EditText binding; it is the field that receives the free-entry amount.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.input_money, "field 'mEditText'", EditText.class);
        target.mInputNMTv = Utils.findRequiredViewAsType(source, R.id.input_ningmeng_tv, "field 'mInputNMTv'", TextView.class);
        // The input layout, the two payment layouts and the three icon layouts all expect the
        // custom RoundRelativeLayout type rather than a plain view group.
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", RoundRelativeLayout.class);
        target.aliPayLayout = Utils.findRequiredViewAsType(source, R.id.ali_pay, "field 'aliPayLayout'", RoundRelativeLayout.class);
        target.wxPayLayout = Utils.findRequiredViewAsType(source, R.id.wx_pay, "field 'wxPayLayout'", RoundRelativeLayout.class);
        target.iconMoneyLayout1 = Utils.findRequiredViewAsType(source, R.id.icon_money_layout_1, "field 'iconMoneyLayout1'", RoundRelativeLayout.class);
        target.iconMoneyLayout2 = Utils.findRequiredViewAsType(source, R.id.icon_money_layout_2, "field 'iconMoneyLayout2'", RoundRelativeLayout.class);
        target.iconMoneyLayout3 = Utils.findRequiredViewAsType(source, R.id.icon_money_layout_3, "field 'iconMoneyLayout3'", RoundRelativeLayout.class);
        target.mOtherAmountTv = Utils.findRequiredViewAsType(source, R.id.other_amount_tv, "field 'mOtherAmountTv'", TextView.class);
        target.mArrowIv1 = Utils.findRequiredViewAsType(source, R.id.selected_arrow_1, "field 'mArrowIv1'", ImageView.class);
        target.mArrowIv2 = Utils.findRequiredViewAsType(source, R.id.selected_arrow_2, "field 'mArrowIv2'", ImageView.class);
        target.mArrowIv3 = Utils.findRequiredViewAsType(source, R.id.selected_arrow_3, "field 'mArrowIv3'", ImageView.class);
        // The three title fields expect RoundTextView, not plain TextView.
        target.titleMoney1 = Utils.findRequiredViewAsType(source, R.id.title_money_1, "field 'titleMoney1'", RoundTextView.class);
        target.titleMoney2 = Utils.findRequiredViewAsType(source, R.id.title_money_2, "field 'titleMoney2'", RoundTextView.class);
        target.titleMoney3 = Utils.findRequiredViewAsType(source, R.id.title_money_3, "field 'titleMoney3'", RoundTextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local first, so the field can be cleared before the dialog's
        // fields are nulled.
        PayLiveDialog target = this.target;
        // A second unbind() finds a null target and fails with IllegalStateException instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the dialog's references to the bound views. Any field added to
        // the constructor must also be cleared here.
        target.mRemainingSum = null;
        target.mDisplayMoney1Tv = null;
        target.mDisplayMoney2Tv = null;
        target.mDisplayMoney3Tv = null;
        target.mRealMoney1Tv = null;
        target.mRealMoney2Tv = null;
        target.mRealMoney3Tv = null;
        target.mEditText = null;
        target.mInputNMTv = null;
        target.mInputLayout = null;
        target.aliPayLayout = null;
        target.wxPayLayout = null;
        target.iconMoneyLayout1 = null;
        target.iconMoneyLayout2 = null;
        target.iconMoneyLayout3 = null;
        target.mOtherAmountTv = null;
        target.mArrowIv1 = null;
        target.mArrowIv2 = null;
        target.mArrowIv3 = null;
        target.titleMoney1 = null;
        target.titleMoney2 = null;
        target.titleMoney3 = null;
    }
}
