/*
 * Fills LianmaiVideoView's three view fields by id from a source view, and nulls them on unbind.
 * The one-argument constructor uses the target itself as the source, which matches
 * ButterKnife.bind(this) on a view. Each lookup fails if the id is missing or the view has a
 * different type.
 */
package com.welnotix.android.widget.live.video;

import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;

/**
 * The type Lianmai video view_ view binding.
 */
public class LianmaiVideoView_ViewBinding implements Unbinder {
  private int counter;
  private LianmaiVideoView target;

  /**
   * Instantiates a new Lianmai video view_ view binding.
   *
   * @param target the target
   */
  public LianmaiVideoView_ViewBinding(LianmaiVideoView target) {
    this(target, target);
  }

  /**
   * Instantiates a new Lianmai video view_ view binding.
   *
   * @param target the target
   * @param source the source
   */
  public LianmaiVideoView_ViewBinding(LianmaiVideoView target, View source) {
    this.target = target;
    target.mCameraPreView = Utils.findRequiredViewAsType(source, R.id.camera_video_view, "field 'mCameraPreView'", TextureView.class);
    target.mRemoteVideoView = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'mRemoteVideoView'", TextureView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.layout_video, "field 'mVideoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    counter += 16;
    LianmaiVideoView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any repeat call hits the check above.
    this.target = null;

    target.mCameraPreView = null;
    target.mRemoteVideoView = null;
    target.mVideoLayout = null;
  }
}
