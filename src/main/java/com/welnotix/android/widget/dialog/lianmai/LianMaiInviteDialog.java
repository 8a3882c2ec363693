/*
 * Shows an incoming co-streaming (lian mai) invitation as a bottom sheet with the inviter's
 * avatar, nick name, id and game mode pills, and lets the user accept or refuse it. The
 * constructor binds the views, fills them from the invite message and starts a 15 second countdown
 * that dismisses the dialog when it runs out. Accepting hands the invite message to the registered
 * OnActionListener. Dismissal stops the timer, unregisters from DataChangeNotification and records
 * an analytics event. While the dialog is registered, cancel and agree notifications arrive
 * through onDataChanged.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LianMaiInviteDialog extends BaseDialog implements View.OnClickListener,OnDataChangeObserver {


    /**
     * Used to look up string resources for the labels and the countdown text.
     */
    private Context mContext;



    @BindView(R.id.remote_head_pic)
    RoundImageView mRoundImageView;

    @BindView(R.id.remote_nick_name)
    TextView mNickName;

    @BindView(R.id.remote_userid)
    TextView mRemoteUserId;

    @BindView(R.id.btn_refuse)
    TextView mBtnRefuse;

    @BindView(R.id.btn_accept)
    TextView mBtnAccept;

    @BindView(R.id.pk_mode)
    RoundTextView mPkMode;

    @BindView(R.id.need_punish)
    RoundTextView mNeedPunish;

    @BindView(R.id.topic_mode)
    RoundTextView mTopicMode;

    /**
     * Set by the host through setOnActionListener; while it is null, pressing accept only records
     * analytics.
     */
    private OnActionListener mActionListener;

    /**
     * Non-null only while a countdown is running; stopTimer cancels it and sets it back to null.
     */
    private CountDownTimer countDownTimer;

    private Message.LianMaiInvite msg;

    /**
     * Starts empty and is set to the invite's lian mai id in acceptLianMai, and only when a
     * listener is present.
     */
    private String lianmaId = "";

    public LianMaiInviteDialog(Context context, Message.LianMaiInvite msg) {
        // Uses a full-width, content-height window anchored to the bottom of the screen.
        super(context, R.layout.lianmai_invite_dlg, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = context;
        // Fills the @BindView fields, so it must run before initView, which reads them.
        ButterKnife.bind(this);
        // Touching outside does not close the dialog, so it ends only through a button or the
        // countdown.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
        this.msg = msg;
        // Registered here as well as in show(), so notifications are received from construction
        // on.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_lIANMAI_SND_AGREE, this);
        initView();
        startDownCountTimer();


    }

    @Override
    public void show() {
        SensorsUtils.getInstance().reportCustomViewUrl("Atc099");
        // Registers again because dismiss() removes this observer, so a dialog shown again after a
        // dismiss still receives cancel and agree notifications.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_lIANMAI_SND_AGREE, this);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters from every key once the window has been dismissed.
        DataChangeNotification.getInstance().removeObserver(this);
        SensorsAutoTrackUtils.getInstance().trackEvent((Object) "Atc099b003");
    }

    private void initView() {

        // Loads the avatar at 65 dp square and shows a default image while it loads or if loading
        // fails.
        ImageUtils.loadSized(mRoundImageView, msg.getmData().getPic_url(),
                DisplayUtils.dpToPx(65), DisplayUtils.dpToPx(65), R.drawable.default_user_bg);
        mNickName.setText(msg.getmData().getNick_name());

        mRemoteUserId.setText(mContext.getResources().getString(R.string.lianmai_userid,msg.getmData().getStar_id()));

        // All three pills start hidden, and the checks below reveal the ones the invite asks for.
        mNeedPunish.setVisibility(View.GONE);

        mPkMode.setVisibility(View.GONE);

        mTopicMode.setVisibility(View.GONE);

        if(msg.getmData().isNeed_punish()){
            mNeedPunish.setVisibility(View.VISIBLE);
        }

        if(msg.getmData().isNeed_topic()){
            mTopicMode.setVisibility(View.VISIBLE);
        }

        // A game of "TIMING_PK" shows the timed PK tip and any other value shows the free mode
        // text, so the PK pill is visible in both cases.
        if(msg.getmData().getGame().equals("TIMING_PK")){
            mPkMode.setVisibility(View.VISIBLE);
            mPkMode.setText(mContext.getResources().getString(R.string.lianmai_pk_tips1));
        }else{
            mPkMode.setVisibility(View.VISIBLE);
            mPkMode.setText(mContext.getResources().getString(R.string.lianmai_freedom_mode));
        }

        // Every dismissal path, including the countdown's onFinish, cancels the countdown here.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopTimer();
            }
        });


    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {


        if (IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL.equals(key)) {

            // Reacts only when the invite carries a lian mai id.
            if(this.msg.getmData() != null && this.msg.getmData().getLian_mai_id() != null){
                cancelCurrentLianmai(this.msg.getmData().getLian_mai_id());
            }

        }else if(IssueKey.ISSUE_lIANMAI_SND_AGREE.equals(key)) {
            if(this.lianmaId != null && this.lianmaId != null && this.lianmaId.length() == 0){

            }
        }
    }



    private void cancelCurrentLianmai(String lianmaId){

    }


    @OnClick({R.id.btn_refuse,R.id.btn_accept})
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The buttons are told apart by reference against the bound fields; clicks on any other
        // view only run the tracking calls.
        if (mBtnRefuse == v) {
            if(this.msg != null && this.msg.getmData() != null){
                refuseLianMai(this.msg.getmData().getLian_mai_id());
                SensorsAutoTrackUtils.getInstance().trackEvent((Object) "Atc099b002");
            }
        } else if (mBtnAccept == v) {
            if(this.msg != null && this.msg.getmData() != null){
                acceptLianMai(this.msg.getmData().getLian_mai_id());
                SensorsAutoTrackUtils.getInstance().trackEvent((Object) "Atc099b001");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void refuseLianMai(String lianmaId){

    }

    public void acceptLianMai(String lianmaId){

        // Without a listener, nothing is stored and the dialog stays open.
        if(mActionListener != null){
            this.lianmaId = lianmaId;
            mActionListener.onLianMaiAccept(this.msg);
        }

    }

    // Counts down 15 seconds on the refuse button, then dismisses the invitation
    private void startDownCountTimer(){

        // Cancels any earlier countdown first, which also leaves countDownTimer null, so the check
        // below always creates a new timer.
        stopTimer();

        if(countDownTimer == null){
            countDownTimer =  new CountDownTimer(15000L, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Shows the whole seconds left, truncated: with 9,500 ms remaining the label
                    // gets 9.
                    mBtnRefuse.setText(mContext.getResources().getString(R.string.lianmai_approve,(int)(millisUntilFinished / 1000)));
                }
                public void onFinish() {
                    // Clears the field before dismiss, so the dismiss listener's stopTimer finds
                    // nothing to cancel.
                    stopTimer();
                    dismiss();
                }
            }.start();
        }

    }


    private void stopTimer(){

        // Can be called repeatedly; after the first call the null field makes it do nothing.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Callback the host implements to act on an accepted invitation; it receives the whole invite
     * message.
     */
    public interface OnActionListener {
        void onLianMaiAccept(Message.LianMaiInvite msg);
    }
}
