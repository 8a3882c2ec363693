/*
 * Binds the dialog's annotated view fields and sends go_appointment clicks to the dialog's
 * onClick, then clears all of them on unbind. The one-argument constructor searches from the
 * dialog window's decor view. ButterKnife's findRequired helpers throw when a view is missing or
 * has the wrong type. unbind may run only once.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AudioRoomAppointmentDlg_ViewBinding implements Unbinder {
    private int unbindTally;

    /**
     * Cleared in unbind, and a null value marks the bindings as already cleared.
     */
    private AudioRoomAppointmentDlg target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View goAppointmentView;

    public AudioRoomAppointmentDlg_ViewBinding(AudioRoomAppointmentDlg target) {
        this(target, target.getWindow().getDecorView());
    }

    public AudioRoomAppointmentDlg_ViewBinding(final AudioRoomAppointmentDlg target, View source) {
        this.target = target;
        target.mStarNickName = Utils.findRequiredViewAsType(source, R.id.star_nick_name, "field 'mStarNickName'", TextView.class);
        target.mGiftName = Utils.findRequiredViewAsType(source, R.id.gift_name, "field 'mGiftName'", TextView.class);
        target.mCoinsName = Utils.findRequiredViewAsType(source, R.id.coins, "field 'mCoinsName'", TextView.class);
        target.mGiftImage = Utils.findRequiredViewAsType(source, R.id.gift_image, "field 'mGiftImage'", ImageView.class);
        View view;
        // Looked up once and used both for the mGoAppointment field and as the click source.
        view = Utils.findRequiredView(source, R.id.go_appointment, "field 'mGoAppointment' and method 'onClick'");
        target.mGoAppointment = Utils.castView(view, R.id.go_appointment, "field 'mGoAppointment'", RoundTextView.class);
        goAppointmentView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            private int doClickTally;

            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView);
                doClickTally += 69;
                // The dialog's onClick runs its own instrumentation hooks, so those calls nest
                // inside the ones here.
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.headPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'headPic'", RoundImageView.class);
    }

    /**
     * Calling it a second time throws IllegalStateException, because target is nulled on the first
     * call.
     */
    @Override
    public void unbind() {
        unbindTally += 14;
        AudioRoomAppointmentDlg target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mStarNickName = null;
        target.mGiftName = null;
        target.mCoinsName = null;
        target.mGiftImage = null;
        target.mGoAppointment = null;
        target.headPic = null;

        // Removes the listener so the button no longer refers to this binding or the dialog.
        goAppointmentView.setOnClickListener(null);
        goAppointmentView = null;
    }
}
