/*
 * ButterKnife binding that wires the close and retry views of MobileLiveNoNetActivity to its close
 * and retryNet methods, and detaches those listeners on unbind. Views are looked up in the decor
 * view when only the activity is given. The view references are kept so that unbind can reach
 * them.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MobileLiveNoNetActivity_ViewBinding implements Unbinder {
  private MobileLiveNoNetActivity target;

  private View closeView;

  private View retryView;

  public MobileLiveNoNetActivity_ViewBinding(MobileLiveNoNetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MobileLiveNoNetActivity_ViewBinding(final MobileLiveNoNetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.close_view, "method 'close'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps. castParam turns the clicked view into a
    // RoundRelativeLayout and throws if it is another type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.close(Utils.castParam(clicked, "doClick", 0, "close", 0, RoundRelativeLayout.class));
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.try_again, "method 'retryNet'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.retryNet(Utils.castParam(clicked, "doClick", 0, "retryNet", 0, RoundRelativeLayout.class));
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    MobileLiveNoNetActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners stops later clicks from reaching the activity after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
