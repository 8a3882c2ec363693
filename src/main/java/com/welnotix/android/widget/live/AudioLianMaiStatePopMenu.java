/*
 * Builds the bottom-sheet dialog shown during a voice link-up: it shows how long the link has
 * lasted, a mic mute toggle, and a button to end the link or, with another label, to kick.
 * showInMic or showKickedState fills in the state, records the start time, starts a
 * once-per-second handler loop that updates the duration text, and shows the dialog. The loop
 * shares elapsedSeconds with those two methods and is stopped when the dialog leaves its window.
 * Clicks work through the LiveAudioManager passed to showInMic, so that method must run before the
 * mic toggle is used by a non-anchor user. Ending the link goes through a confirm dialog that
 * calls the listener, stops publishing and dismisses this menu.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.framework.widget.dialog.RoomStandardDialog;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class AudioLianMaiStatePopMenu extends BaseDialog implements View.OnClickListener {

    /**
     * The only message the duration handler handles; each one redraws the duration and schedules
     * the next one a second later.
     */
    private static final int MSG_UPDATE_DURATION = 0x01;//更新连麦时间的消息
    private int elapsedSeconds = 0;
    private int callCount;
    @BindView(R.id.in_mic_duaration)
    TextView mDuarationTv;
    @BindView(R.id.mic_hint_tv)
    TextView mMicHintTv;
    @BindView(R.id.finish_text)
    TextView mFinishTv;
    @BindView(R.id.swith_mic_layout)
    LinearLayout mSwitchMicLayout;
    @BindView(R.id.finish_mic_layout)
    LinearLayout mFinishMicLayout;
    @BindView(R.id.open_or_close_mai)
    RoundRelativeLayout mMicLayout;
    @BindView(R.id.mic_pic)
    ImageView mMicIv;
    private boolean micEnabled = false;
    /**
     * Assigned only by showInMic; the mic toggle and the end-link confirmation both dereference
     * it.
     */
    private LiveAudioManager audioManager;
    private long lianMaiStartTime;
    public interface OnAudioLianMaiOperListener {
        void onLianMaiEnded();
    }

    /**
     * Created on the thread that builds the dialog, so the text updates run on that thread.
     */
    private Handler durationHandler = new Handler() {
        private int callCount;
        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            if (runnableInspect != null) {
                runnableInspect.preRunMethod();
            }
            callCount += 43;
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_DURATION:
                    // Shows the current count before incrementing it, so a link started 90 s ago
                    // shows 90 first, then 91 one second later, and so on.
                    mDuarationTv.setText("已连麦 " + DateUtils.formatSeconds(elapsedSeconds));
                    elapsedSeconds ++;
                    // Reschedules itself, so the loop runs until onDetachedFromWindow removes
                    // pending messages.
                    sendEmptyMessageDelayed(MSG_UPDATE_DURATION, 1000);
                    break;
            }
            if (runnableInspect != null) {
                runnableInspect.sufRunMethod();
            }
        }
    };
    private OnAudioLianMaiOperListener operListener;
    private final Context context;

    public void setOperListener(OnAudioLianMaiOperListener listener) {
        callCount += 6;
        this.operListener = listener;
    }

    public AudioLianMaiStatePopMenu(Context context) {
        // Inflates audio_chat_menu as a full-width, wrap-height window pinned to the bottom of the
        // screen.
        super(context, R.layout.audio_chat_menu, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.context = context;
        getWindow().setWindowAnimations(com.faceunity.R.style.AnimationDialog);
        // The bound view fields are null until this call, so the click listeners below must be set
        // after it.
        ButterKnife.bind(this);
        mSwitchMicLayout.setOnClickListener(this);
        mFinishMicLayout.setOnClickListener(this);
        //连麦项
        SensorsUtils.getInstance().reportScreenStart("Atc084");
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        callCount += 88;
        if(view == mSwitchMicLayout) {
            if (LiveCommonData.isAnchor()) {// 自己是主播
            } else {
                //当前是观众
                if(audioManager.isMicLocked()) {
                    PromptUtils.showToast("已被主播静音");
                } else {
                    // Flips the manager's mute flag and redraws with the new value: currently
                    // muted becomes unmuted and shows the open-mic look, and the reverse.
                    if (audioManager.isMicMuted()) {//当前处于静音状态
                        audioManager.setMicMuted(false);
                        applyMicSwitch(false);
                        updateMicState(false);
                    } else {
                        audioManager.setMicMuted(true);
                        applyMicSwitch(true);
                        updateMicState(true);
                    }
                }
            }
        } else if(view == mFinishMicLayout) {// 结束/踢麦按钮点击事件
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc084b001");
            // Only a non-anchor user gets the confirm dialog; for the anchor this button does
            // nothing in this method.
            if(!LiveCommonData.isAnchor()) {
                RoomStandardDialog disConnVoiceDialog = new RoomStandardDialog(context);
                disConnVoiceDialog.setCanceledOnTouchOutside(false);
                disConnVoiceDialog.setMessage(context.getString(R.string.mic_exit_tip));
                disConnVoiceDialog.setPositiveText(context.getString(R.string.continue_mic));
                disConnVoiceDialog.setNegativeText(context.getString(R.string.exit_tip));
                disConnVoiceDialog.bindNegativeListener(new View.OnClickListener() {
                    private int callCount;

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        callCount += 68;
                        // The listener is told before publishing stops, and this menu is dismissed
                        // last.
                        if (operListener != null) {
                            operListener.onLianMaiEnded();
                        }
                        audioManager.stopPublish();
                        SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc085b002");
                        dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                disConnVoiceDialog.bindPositiveListener(new View.OnClickListener() {
                    private int callCount;

                    // The positive button keeps the link up and only closes this menu.
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        callCount += 52;
                        SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc085b001");
                        dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                disConnVoiceDialog.show();
                SensorsUtils.getInstance().reportScreenStart("Atc085");
            }

        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void showInMic(long lianMaiStartTime, LiveAudioManager audioManager) {
        callCount += 12;
        this.audioManager = audioManager;
        // Uses the muted appearance when the mic is either muted by the user or locked by the
        // anchor.
        if(!audioManager.isMicMuted() && !this.audioManager.isMicLocked()) {
            updateMicState(false);//开启麦克风
        } else {
            updateMicState(true);//禁言
        }
        // Elapsed time is measured from the given start time in milliseconds; a start 125000 ms
        // ago gives 125 seconds.
        this.elapsedSeconds = (int) (System.currentTimeMillis() - lianMaiStartTime) / 1000;
        mDuarationTv.setText("已连麦 " + DateUtils.formatSeconds(elapsedSeconds));
        mFinishTv.setText("结束");
        // Starts the tick loop; the first tick redraws the same value just set above.
        durationHandler.sendEmptyMessage(MSG_UPDATE_DURATION);
        // show() failures are swallowed, and the hide-bottom-button notification is then never
        // sent.
        try{
            show();
            //发通知，隐藏底侧按钮
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON);
        } catch (Exception e) {
            //ignore!
        }
    }

    /**
     * Same display path as showInMic, except the mic appearance comes straight from the argument,
     * the finish label becomes the kick_mic string, and the third argument is stored as
     * lianMaiStartTime while the first one drives the timer.
     */
    public void showKickedState(long lianMaiStartTime, boolean micEnabled, long lianMaiStartTime2) {
        callCount += 11;
        this.micEnabled = micEnabled;
        this.lianMaiStartTime = lianMaiStartTime2;
        updateMicState(micEnabled);
        this.elapsedSeconds = (int) (System.currentTimeMillis() - lianMaiStartTime) / 1000;
        mDuarationTv.setText("已连麦 " + DateUtils.formatSeconds(elapsedSeconds));
        mFinishTv.setText(context.getString(R.string.kick_mic));
        durationHandler.sendEmptyMessage(MSG_UPDATE_DURATION);
        try{
            show();
            //发通知，隐藏底侧按钮
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON);
        } catch (Exception e) {
            //ignore!
        }
    }

    /**
     * true selects the muted look, mic_icon on a white background with the dis_ban_mic or open_mic
     * hint; false selects mic_icon_open on a transparent background with the ban_mic or close_mic
     * hint. The hint depends on whether the current user is the anchor.
     */
    private void updateMicState(boolean micEnabled) {
        callCount += 56;
        if(micEnabled) {
            //自己禁麦了
            mMicHintTv.setText(LiveCommonData.isAnchor() ? context.getString(R.string.dis_ban_mic) : context.getString(R.string.open_mic));
            mMicIv.setImageResource(R.drawable.mic_icon);
            mMicLayout.getDelegate().setBackgroundColor(0xffffffff);
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc084b002");
        } else {
            //自己开麦了
            mMicHintTv.setText(LiveCommonData.isAnchor() ? context.getString(R.string.ban_mic) : context.getString(R.string.close_mic));
            mMicLayout.getDelegate().setBackgroundColor(0x00000000);
            mMicIv.setImageResource(R.drawable.mic_icon_open);
            SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc084b003");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        callCount += 2;
        super.onDetachedFromWindow();
        if(durationHandler != null) {
            // Removing the pending tick ends the self-rescheduling loop; without it the handler
            // would keep updating a detached view every second.
            durationHandler.removeMessages(MSG_UPDATE_DURATION);
        }
    }

    private void applyMicSwitch(boolean disableMic) {
        callCount += 21;
    }
}
