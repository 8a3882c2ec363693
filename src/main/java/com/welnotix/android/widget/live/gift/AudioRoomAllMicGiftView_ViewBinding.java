/*
 * Binding class for AudioRoomAllMicGiftView. The constructors assign its five view fields by id
 * from the source view and fail if a view is missing or has the wrong type; unbind clears the
 * fields again.
 */
package com.welnotix.android.widget.live.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.GiftComRelativeLayout;

public class AudioRoomAllMicGiftView_ViewBinding implements Unbinder {
  private AudioRoomAllMicGiftView target;

  public AudioRoomAllMicGiftView_ViewBinding(AudioRoomAllMicGiftView target) {
    // With no separate source, the target view itself is searched for the ids.
    this(target, target);
  }

  public AudioRoomAllMicGiftView_ViewBinding(AudioRoomAllMicGiftView target, View source) {
    this.target = target;

    target.mGiftLight = Utils.findRequiredViewAsType(source, R.id.mGiftLight, "field 'mGiftLight'", ImageView.class);
    target.mGiftImg = Utils.findRequiredViewAsType(source, R.id.mGiftImg, "field 'mGiftImg'", ImageView.class);
    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.mUserImg, "field 'mUserImg'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mUserName, "field 'mUserName'", TextView.class);
    target.mDigitView = Utils.findRequiredViewAsType(source, R.id.mDigitLayout, "field 'mDigitView'", GiftComRelativeLayout.class);
  }

  @Override
  public void unbind() {
    AudioRoomAllMicGiftView target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGiftLight = null;
    target.mGiftImg = null;
    target.mUserImg = null;
    target.mUserName = null;
    target.mDigitView = null;
  }
}
