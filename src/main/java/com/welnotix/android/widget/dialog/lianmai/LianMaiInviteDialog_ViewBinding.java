/*
 * Connects LianMaiInviteDialog's annotated fields to views in its layout and routes clicks on the
 * refuse and accept buttons to the dialog's onClick. The constructor assigns every field and
 * attaches the listeners. unbind reverses this by clearing the fields and listeners and detaching
 * from the dialog, and it may run only once.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianMaiInviteDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private LianMaiInviteDialog target;

  /**
   * Kept so that unbind can remove the click listener that references the dialog.
   */
  private View viewBtnRefuse;

  private View viewBtnAccept;

  public LianMaiInviteDialog_ViewBinding(LianMaiInviteDialog target) {
    // Uses the dialog window's decor view as the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiInviteDialog_ViewBinding(final LianMaiInviteDialog target, View source) {
    this.target = target;

    View view;
    target.mRoundImageView = Utils.findRequiredViewAsType(source, R.id.remote_head_pic, "field 'mRoundImageView'", RoundImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.remote_nick_name, "field 'mNickName'", TextView.class);
    target.mRemoteUserId = Utils.findRequiredViewAsType(source, R.id.remote_userid, "field 'mRemoteUserId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_refuse, "field 'mBtnRefuse' and method 'onClick'");
    target.mBtnRefuse = Utils.castView(view, R.id.btn_refuse, "field 'mBtnRefuse'", TextView.class);
    viewBtnRefuse = view;
    // ButterKnife's debouncing listener ignores clicks that arrive right after an accepted one, so
    // a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Both buttons share this handler; onClick decides which one was pressed by comparing the
        // view with mBtnRefuse and mBtnAccept.
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'onClick'");
    target.mBtnAccept = Utils.castView(view, R.id.btn_accept, "field 'mBtnAccept'", TextView.class);
    viewBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // These pills must be assigned before the dialog constructor goes on to initView, which
    // changes their visibility and text.
    target.mPkMode = Utils.findRequiredViewAsType(source, R.id.pk_mode, "field 'mPkMode'", RoundTextView.class);
    target.mNeedPunish = Utils.findRequiredViewAsType(source, R.id.need_punish, "field 'mNeedPunish'", RoundTextView.class);
    target.mTopicMode = Utils.findRequiredViewAsType(source, R.id.topic_mode, "field 'mTopicMode'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    LianMaiInviteDialog target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundImageView = null;
    target.mNickName = null;
    target.mRemoteUserId = null;
    target.mBtnRefuse = null;
    target.mBtnAccept = null;
    target.mPkMode = null;
    target.mNeedPunish = null;
    target.mTopicMode = null;

    // Removing the listeners drops the views' references to the dialog.
    viewBtnRefuse.setOnClickListener(null);
    viewBtnRefuse = null;
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
  }
}
