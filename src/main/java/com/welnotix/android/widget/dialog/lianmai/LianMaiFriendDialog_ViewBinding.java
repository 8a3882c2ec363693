/*
 * Connects the dialog's annotated fields to views found in the dialog window, and routes clicks on
 * four of them to the dialog's onClick. Each required view is looked up by id and cast to the
 * field's type; a missing view or wrong type stops binding with an exception that names the field.
 * The four clickable views are kept in this object so unbind can detach their listeners later.
 * unbind clears every field and listener and may run only once.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianMaiFriendDialog_ViewBinding implements Unbinder {
  private LianMaiFriendDialog target;

  private View lianmaiBtnView;

  private View talkHelperCheckView;

  private View punishHelperCheckView;

  private View freeTalkHelperCheckView;

  public LianMaiFriendDialog_ViewBinding(LianMaiFriendDialog target) {
    // Uses the dialog window's decor view as the root for lookups, which is the path taken by
    // ButterKnife.bind(this) in the dialog's constructor.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiFriendDialog_ViewBinding(final LianMaiFriendDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, so a missing view reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.lianmai_btn, "field 'mLianmaiBtn' and method 'onClick'");
    target.mLianmaiBtn = Utils.castView(view, R.id.lianmai_btn, "field 'mLianmaiBtn'", TextView.class);
    lianmaiBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks. Instrumentation wraps the forwarded
    // call, and the dialog's onClick also reports its own entry and exit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.onClick(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Views with no click handler are only looked up and cast, so no View is kept for them.
    target.mRemoteStarID = Utils.findRequiredViewAsType(source, R.id.remote_star_id, "field 'mRemoteStarID'", EditText.class);
    target.mLianmaiModeTypeGroup = Utils.findRequiredViewAsType(source, R.id.lianmai_mode_type_group, "field 'mLianmaiModeTypeGroup'", RadioGroup.class);
    target.mPkModeRadioBtn = Utils.findRequiredViewAsType(source, R.id.pk_mode_radio_btn, "field 'mPkModeRadioBtn'", RadioButton.class);
    target.mFreedomModeRadioBtn = Utils.findRequiredViewAsType(source, R.id.freedom_mode_radio_btn, "field 'mFreedomModeRadioBtn'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.talk_helper_check, "field 'mTalkHelperCheck' and method 'onClick'");
    target.mTalkHelperCheck = Utils.castView(view, R.id.talk_helper_check, "field 'mTalkHelperCheck'", CheckedTextView.class);
    talkHelperCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.onClick(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.punish_helper_check, "field 'mPunishHelperCheck' and method 'onClick'");
    target.mPunishHelperCheck = Utils.castView(view, R.id.punish_helper_check, "field 'mPunishHelperCheck'", CheckedTextView.class);
    punishHelperCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.onClick(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.free_talk_helper_check, "field 'mFreeTalkHelperCheck' and method 'onClick'");
    target.mFreeTalkHelperCheck = Utils.castView(view, R.id.free_talk_helper_check, "field 'mFreeTalkHelperCheck'", CheckedTextView.class);
    freeTalkHelperCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked);
        target.onClick(clicked);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.id_pk_huati = Utils.findRequiredViewAsType(source, R.id.id_pk_huati, "field 'id_pk_huati'", TextView.class);
    target.id_pk_chenfa = Utils.findRequiredViewAsType(source, R.id.id_pk_chenfa, "field 'id_pk_chenfa'", TextView.class);
    target.id_freedom_huati = Utils.findRequiredViewAsType(source, R.id.id_freedom_huati, "field 'id_freedom_huati'", TextView.class);
  }

  @Override
  public void unbind() {
    LianMaiFriendDialog target = this.target;
    // A second unbind fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the dialog's view fields, so any use of them after unbind gets a NullPointerException.
    target.mLianmaiBtn = null;
    target.mRemoteStarID = null;
    target.mLianmaiModeTypeGroup = null;
    target.mPkModeRadioBtn = null;
    target.mFreedomModeRadioBtn = null;
    target.mTalkHelperCheck = null;
    target.mPunishHelperCheck = null;
    target.mFreeTalkHelperCheck = null;
    target.id_pk_huati = null;
    target.id_pk_chenfa = null;
    target.id_freedom_huati = null;

    // Detaches the listeners so the views no longer call back into the dialog through this
    // binding.
    lianmaiBtnView.setOnClickListener(null);
    lianmaiBtnView = null;
    talkHelperCheckView.setOnClickListener(null);
    talkHelperCheckView = null;
    punishHelperCheckView.setOnClickListener(null);
    punishHelperCheckView = null;
    freeTalkHelperCheckView.setOnClickListener(null);
    freeTalkHelperCheckView = null;
  }
}
