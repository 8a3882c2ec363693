package com.welnotix.android.widget.popwindow;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;

/**
 * Binds the popup's fields to views found by id in the inflated layout and clears them again on
 * unbind. The constructor assigns each field from the source view; the quoted field name is what a
 * lookup failure reports, so a layout without one of these ids fails at bind time. unbind may run
 * only once.
 */
public class StarLiveRoomSettingWindow_ViewBinding implements Unbinder {
  private StarLiveRoomSettingWindow target;

  public StarLiveRoomSettingWindow_ViewBinding(StarLiveRoomSettingWindow target, View source) {
    this.target = target;

    target.mSwitchMicBtn = Utils.findRequiredViewAsType(source, R.id.star_switch_mic, "field 'mSwitchMicBtn'", ImageView.class);
    target.mStarSwitchCamera = Utils.findRequiredViewAsType(source, R.id.star_switch_camera, "field 'mStarSwitchCamera'", ImageView.class);
    target.mSwitchAudioBtn = Utils.findRequiredView(source, R.id.star_audio_btn, "field 'mSwitchAudioBtn'");
    target.mSwitchBeautyBtn = Utils.findRequiredView(source, R.id.star_beauty_btn, "field 'mSwitchBeautyBtn'");
    target.mSwitchBeautyIcon = Utils.findRequiredViewAsType(source, R.id.beauty_icon, "field 'mSwitchBeautyIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    StarLiveRoomSettingWindow target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchMicBtn = null;
    target.mStarSwitchCamera = null;
    target.mSwitchAudioBtn = null;
    target.mSwitchBeautyBtn = null;
    target.mSwitchBeautyIcon = null;
  }
}
