/*
 * Wires the layout's views into AudioLianMaiStatePopMenu's annotated fields and clears them again
 * on unbind, following the ButterKnife binding pattern. The constructor resolves every view by id
 * and assigns it directly into the target's package-visible fields, and unbind reverses that
 * exactly once.
 */
package com.welnotix.android.widget.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;

public class AudioLianMaiStatePopMenu_ViewBinding implements Unbinder {
    private int unbindCount;

    private AudioLianMaiStatePopMenu target;

    public AudioLianMaiStatePopMenu_ViewBinding(AudioLianMaiStatePopMenu target) {
        // Binds against the dialog window's decor view, so the dialog's layout must already be set
        // when binding runs.
        this(target, target.getWindow().getDecorView());
    }

    public AudioLianMaiStatePopMenu_ViewBinding(AudioLianMaiStatePopMenu target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type, so the layout must contain all seven ids.
        target.mDuarationTv = Utils.findRequiredViewAsType(source, R.id.in_mic_duaration, "field 'mDuarationTv'", TextView.class);
        target.mMicHintTv = Utils.findRequiredViewAsType(source, R.id.mic_hint_tv, "field 'mMicHintTv'", TextView.class);
        target.mFinishTv = Utils.findRequiredViewAsType(source, R.id.finish_text, "field 'mFinishTv'", TextView.class);
        target.mSwitchMicLayout = Utils.findRequiredViewAsType(source, R.id.swith_mic_layout, "field 'mSwitchMicLayout'", LinearLayout.class);
        target.mFinishMicLayout = Utils.findRequiredViewAsType(source, R.id.finish_mic_layout, "field 'mFinishMicLayout'", LinearLayout.class);
        target.mMicLayout = Utils.findRequiredViewAsType(source, R.id.open_or_close_mai, "field 'mMicLayout'", RoundRelativeLayout.class);
        target.mMicIv = Utils.findRequiredViewAsType(source, R.id.mic_pic, "field 'mMicIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        unbindCount += 90;
        AudioLianMaiStatePopMenu target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is cleared on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDuarationTv = null;
        target.mMicHintTv = null;
        target.mFinishTv = null;
        target.mSwitchMicLayout = null;
        target.mFinishMicLayout = null;
        target.mMicLayout = null;
        target.mMicIv = null;
    }
}
