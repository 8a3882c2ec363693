/*
 * Binds SmallGiftDialog's ten view fields from a root view and sends clicks from its six buttons
 * to the dialog's onClick. Each button is also kept in a private field here, so that unbind can
 * detach its listener. The one-argument constructor uses the dialog window's decor view as the
 * root, so the dialog's content must already be in place. unbind clears the dialog's fields and
 * these references, and it may run only once.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.media.IjkVideoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SmallGiftDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind uses null to detect a second call.
   */
  private SmallGiftDialog target;

  /**
   * Kiss close button, kept only so unbind can remove its listener. The next five fields hold
   * kiss_but, pk_close, pk_but, call_close and call_but in the same way.
   */
  private View view7f0a09b7;

  private View view7f0a09b6;

  private View view7f0a0e98;

  private View view7f0a0e97;

  private View view7f0a0231;

  private View view7f0a0230;

  public SmallGiftDialog_ViewBinding(SmallGiftDialog target) {
    // Uses the whole window tree as the root, so every id must be found inside the dialog's own
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SmallGiftDialog_ViewBinding(final SmallGiftDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.kiss_close, "field 'kissClose' and method 'onClick'");
    target.kissClose = Utils.castView(view, R.id.kiss_close, "field 'kissClose'", ImageView.class);
    view7f0a09b7 = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks. doClick wraps the
    // dialog's onClick in an instrumentation enter/exit pair.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The video player and the three layouts get fields but no listener, so no view is kept for
    // them.
    target.ijkPlayer = Utils.findRequiredViewAsType(source, R.id.ijk_player, "field 'ijkPlayer'", IjkVideoView.class);
    view = Utils.findRequiredView(source, R.id.kiss_but, "field 'kissBut' and method 'onClick'");
    target.kissBut = Utils.castView(view, R.id.kiss_but, "field 'kissBut'", TextView.class);
    view7f0a09b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.kissLayout = Utils.findRequiredViewAsType(source, R.id.kiss_layout, "field 'kissLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.pk_close, "field 'pkClose' and method 'onClick'");
    target.pkClose = Utils.castView(view, R.id.pk_close, "field 'pkClose'", ImageView.class);
    view7f0a0e98 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.pk_but, "field 'pkBut' and method 'onClick'");
    target.pkBut = Utils.castView(view, R.id.pk_but, "field 'pkBut'", TextView.class);
    view7f0a0e97 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.pkLayout = Utils.findRequiredViewAsType(source, R.id.pk_layout, "field 'pkLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.call_close, "field 'callClose' and method 'onClick'");
    target.callClose = Utils.castView(view, R.id.call_close, "field 'callClose'", ImageView.class);
    view7f0a0231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_but, "field 'callBut' and method 'onClick'");
    target.callBut = Utils.castView(view, R.id.call_but, "field 'callBut'", TextView.class);
    view7f0a0230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.callLayout = Utils.findRequiredViewAsType(source, R.id.call_layout, "field 'callLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SmallGiftDialog target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of running on null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that the guard above holds even if a later step throws.
    this.target = null;

    // After this, dialog code that touches these fields, such as showSmallGiftDialog or a
    // KISS-mode dismiss, would dereference null.
    target.kissClose = null;
    target.ijkPlayer = null;
    target.kissBut = null;
    target.kissLayout = null;
    target.pkClose = null;
    target.pkBut = null;
    target.pkLayout = null;
    target.callClose = null;
    target.callBut = null;
    target.callLayout = null;

    // Each button drops its anonymous listener, which holds the dialog, before the view reference
    // is released.
    view7f0a09b7.setOnClickListener(null);
    view7f0a09b7 = null;
    view7f0a09b6.setOnClickListener(null);
    view7f0a09b6 = null;
    view7f0a0e98.setOnClickListener(null);
    view7f0a0e98 = null;
    view7f0a0e97.setOnClickListener(null);
    view7f0a0e97 = null;
    view7f0a0231.setOnClickListener(null);
    view7f0a0231 = null;
    view7f0a0230.setOnClickListener(null);
    view7f0a0230 = null;
  }
}
