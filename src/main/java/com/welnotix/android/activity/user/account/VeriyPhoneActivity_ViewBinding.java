/*
 * Connects VeriyPhoneActivity's bound fields to views in its layout and routes clicks on five
 * views to the activity's handler methods. The constructor looks up each view by id and assigns
 * the matching field. It keeps a reference to each clickable view so the listener can be removed
 * later, and installs a debouncing listener wrapped in click-tracing calls. unbind undoes all of
 * this and may run only once.
 */
package com.welnotix.android.activity.user.account;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VeriyPhoneActivity_ViewBinding implements Unbinder {
  private VeriyPhoneActivity target;

  private View viewNextBtn;

  private View viewPrefixTv;

  private View viewInputClear;

  private View viewCloseBtn;

  private View viewSkipBtn;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public VeriyPhoneActivity_ViewBinding(VeriyPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VeriyPhoneActivity_ViewBinding(final VeriyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onNext'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", RelativeLayout.class);
    viewNextBtn = view;
    // A DebouncingOnClickListener ignores a repeat click that arrives while the previous one is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onNext(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.prefix_tv, "field 'mPrefixCodeTv' and method 'showPhonePrefixDialog'");
    target.mPrefixCodeTv = Utils.castView(view, R.id.prefix_tv, "field 'mPrefixCodeTv'", TextView.class);
    viewPrefixTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.showPhonePrefixDialog(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The edit text has no click handler, so only its field is assigned and no view reference is
    // kept.
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'mPhoneEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_clear, "field 'mInputClearBt' and method 'clearInput'");
    target.mInputClearBt = view;
    viewInputClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.clearInput(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Close and skip set no field and both call the same close method.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.close(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_btn, "method 'close'");
    viewSkipBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.close(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    VeriyPhoneActivity target = this.target;
    // target is set to null before anything else, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding on to views after unbinding.
    target.mNextBtn = null;
    target.mPrefixCodeTv = null;
    target.mPhoneEditText = null;
    target.mInputClearBt = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    viewNextBtn.setOnClickListener(null);
    viewNextBtn = null;
    viewPrefixTv.setOnClickListener(null);
    viewPrefixTv = null;
    viewInputClear.setOnClickListener(null);
    viewInputClear = null;
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
    viewSkipBtn.setOnClickListener(null);
    viewSkipBtn = null;
  }
}
