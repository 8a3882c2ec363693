/*
 * Binds a LianmaiLittleTitleOperView's child views from a source hierarchy into the target's
 * fields, and routes clicks on its two follow buttons and two enter-room buttons to the target's
 * single onClick. The constructor does every lookup and wires every listener. unbind undoes it by
 * nulling the target's fields and detaching the listeners, and it may run only once. The four
 * private view fields keep the clickable views reachable, so unbind can still clear their
 * listeners after the target's own fields are gone.
 */
package com.welnotix.android.widget.live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianmaiLittleTitleOperView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private LianmaiLittleTitleOperView target;

  private View leftAddFollowBtnView;

  private View rightAddFollowBtnView;

  private View leftEnterRoomView;

  private View rightEnterRoomView;

  /**
   * Uses the target itself as the lookup root, so the target must already hold its inflated
   * children when this runs.
   */
  public LianmaiLittleTitleOperView_ViewBinding(LianmaiLittleTitleOperView target) {
    this(target, target);
  }

  public LianmaiLittleTitleOperView_ViewBinding(final LianmaiLittleTitleOperView target,
      View source) {
    this.target = target;

    View view;
    target.mLeftOperLayout = Utils.findRequiredViewAsType(source, R.id.left_oper_layout, "field 'mLeftOperLayout'", RoundRelativeLayout.class);
    target.mRightOperLayout = Utils.findRequiredViewAsType(source, R.id.right_oper_layout, "field 'mRightOperLayout'", RoundRelativeLayout.class);
    target.leftNickName = Utils.findRequiredViewAsType(source, R.id.left_nickname, "field 'leftNickName'", TextView.class);
    target.rightNickName = Utils.findRequiredViewAsType(source, R.id.right_nickname, "field 'rightNickName'", TextView.class);
    // The shared view variable is reused for each clickable control: it is looked up once, stored
    // in both the target field and the matching private field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.left_add_follow_btn, "field 'leftAddFollowBtn' and method 'onClick'");
    target.leftAddFollowBtn = Utils.castView(view, R.id.left_add_follow_btn, "field 'leftAddFollowBtn'", RoundTextView.class);
    leftAddFollowBtnView = view;
    // ButterKnife's debouncing listener drops further clicks after the first until the next frame,
    // so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // All four buttons call the same target.onClick, so the target must tell them apart by
        // v.getId().
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_add_follow_btn, "field 'rightAddFollowBtn' and method 'onClick'");
    target.rightAddFollowBtn = Utils.castView(view, R.id.right_add_follow_btn, "field 'rightAddFollowBtn'", RoundTextView.class);
    rightAddFollowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_enter_room, "field 'leftEnterRoomBtn' and method 'onClick'");
    target.leftEnterRoomBtn = Utils.castView(view, R.id.left_enter_room, "field 'leftEnterRoomBtn'", RoundTextView.class);
    leftEnterRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_enter_room, "field 'rightEnterRoomBtn' and method 'onClick'");
    target.rightEnterRoomBtn = Utils.castView(view, R.id.right_enter_room, "field 'rightEnterRoomBtn'", RoundTextView.class);
    rightEnterRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clearing below still has
    // a reference; a second call finds null and throws.
    LianmaiLittleTitleOperView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftOperLayout = null;
    target.mRightOperLayout = null;
    target.leftNickName = null;
    target.rightNickName = null;
    target.leftAddFollowBtn = null;
    target.rightAddFollowBtn = null;
    target.leftEnterRoomBtn = null;
    target.rightEnterRoomBtn = null;

    // The listeners are removed through the private references because the target's fields are
    // already null here. This also drops the anonymous listeners' hold on the target.
    leftAddFollowBtnView.setOnClickListener(null);
    leftAddFollowBtnView = null;
    rightAddFollowBtnView.setOnClickListener(null);
    rightAddFollowBtnView = null;
    leftEnterRoomView.setOnClickListener(null);
    leftEnterRoomView = null;
    rightEnterRoomView.setOnClickListener(null);
    rightEnterRoomView = null;
  }
}
