/*
 * Wires the dialog's layout views into its package-visible fields and sends clicks on the match
 * button to the dialog's onClick. The one-argument constructor looks views up in the window's
 * decor view, so the dialog's content must already be set. Each required lookup fails when its id
 * is missing or of the wrong type. unbind clears the fields and the click listener, and calling it
 * a second time throws.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.opensource.svgaplayer.SVGAImageView;

public class LianMaiRandomMatchDialog_ViewBinding implements Unbinder {
  private LianMaiRandomMatchDialog target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View butMatchView;

  public LianMaiRandomMatchDialog_ViewBinding(LianMaiRandomMatchDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiRandomMatchDialog_ViewBinding(final LianMaiRandomMatchDialog target, View source) {
    this.target = target;

    target.mMatchingStatelayout = Utils.findRequiredViewAsType(source, R.id.matching_state_layout, "field 'mMatchingStatelayout'", LinearLayout.class);
    target.mMyHeadPic = Utils.findRequiredViewAsType(source, R.id.my_head_pic, "field 'mMyHeadPic'", RoundImageView.class);
    target.myNickName = Utils.findRequiredViewAsType(source, R.id.my_nick_name, "field 'myNickName'", TextView.class);
    target.mRemoteHeadPic = Utils.findRequiredViewAsType(source, R.id.remote_head_pic, "field 'mRemoteHeadPic'", RoundImageView.class);
    target.remoteNickName = Utils.findRequiredViewAsType(source, R.id.nick_name_remote, "field 'remoteNickName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.but_match, "field 'mButMatch' and method 'onClick'");
    target.mButMatch = Utils.castView(view, R.id.but_match, "field 'mButMatch'", TextView.class);
    butMatchView = view;
    // ButterKnife's debouncing listener drops a second click that arrives in the same frame as the
    // first, so one tap cannot trigger cancel or rematch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        target.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.matchingState = Utils.findRequiredViewAsType(source, R.id.matching_state, "field 'matchingState'", TextView.class);
    target.sivMatching = Utils.findRequiredViewAsType(source, R.id.sivMatching, "field 'sivMatching'", SVGAImageView.class);
  }

  @Override
  public void unbind() {
    LianMaiRandomMatchDialog target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatchingStatelayout = null;
    target.mMyHeadPic = null;
    target.myNickName = null;
    target.mRemoteHeadPic = null;
    target.remoteNickName = null;
    target.mButMatch = null;
    target.matchingState = null;
    target.sivMatching = null;

    butMatchView.setOnClickListener(null);
    butMatchView = null;
  }
}
