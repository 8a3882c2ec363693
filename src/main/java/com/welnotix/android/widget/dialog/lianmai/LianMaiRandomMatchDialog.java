/*
 * Runs the LianMai random-matching dialog through the four steps held in mStep: init, matching,
 * success and failure. The constructor binds the views, subscribes to five notification keys and
 * goes straight into matching, which turns the button into cancel and starts a 300000 ms
 * countdown. onDataChanged moves the step forward from broadcast match results. A success shows
 * the other side's avatar and name and starts a short countdown that ends in dismiss(), while an
 * error or timeout switches the button to rematch. One CountDownTimer serves both phases, so each
 * start cancels the one before it, and release() is the only call that unsubscribes.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.Constants;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Random;

@NBSInstrumented
public class LianMaiRandomMatchDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    private Context mContext;

    /**
     * Length in ms of the matching countdown, and also the fallback when a non-positive length is
     * passed to startDownCountTimer.
     */
    public static final int TIME_COUNT_300S = 300000;
    /**
     * Countdown length passed by setMatchSuccessed. When it runs out, onFinish dismisses the
     * dialog.
     */
    public static final int TIME_COUNT_10S = 3000;

    @BindView(R.id.matching_state_layout)
    LinearLayout mMatchingStatelayout;

    @BindView(R.id.my_head_pic)
    RoundImageView mMyHeadPic;

    @BindView(R.id.my_nick_name)
    TextView myNickName;

    @BindView(R.id.remote_head_pic)
    RoundImageView mRemoteHeadPic;

    @BindView(R.id.nick_name_remote)
    TextView remoteNickName;

    @BindView(R.id.but_match)
    TextView mButMatch;

    @BindView(R.id.matching_state)
    TextView matchingState;

    @BindView(R.id.sivMatching)
    SVGAImageView sivMatching;

    /**
     * Current step. Every setMatch* method writes it first, so onTick, onFinish and onClick always
     * read the phase that is on screen.
     */
    private FreedomMatchStep mStep;

    public LianMaiRandomMatchDialog(Context context) {
        // Full width, wrap height and centered. setDialogAttributes later moves the window to the
        // bottom.
        super(context, R.layout.lianmai_freedom_matching_state, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mStep = FreedomMatchStep.MATCH_INIT;
        mContext = context;
        // Must come before setMatchInit, because that method writes into the bound views.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        setDialogAttributes(context);
        // These subscriptions last until release(), dismissed or not. That lets a match result
        // reopen a hidden dialog through showDlg.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MATCH_PK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_INVITE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_lIANMAI_SND_AGREE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);
        // Matching and its countdown begin at construction, before the dialog is ever shown.
        setMatchInit();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SensorsUtils.getInstance().reportCustomViewUrl("Atc097");
                // The asset is parsed again on every show. The callback can arrive after unbind
                // has cleared sivMatching, which is why it checks for null.
                SVGAParser.b.b().a("svga/lianmai_matching.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        if (sivMatching != null) {
                            sivMatching.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                            sivMatching.setLoops(0);
                            sivMatching.b();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        // Cleans up the animation view on every dismiss, as long as it is still bound.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sivMatching != null) {
                    sivMatching.a(true);
                    sivMatching.clearAnimation();
                }
            }
        });
    }

    private void setDialogAttributes(Context context) {
        // Casts the context to Activity, so a dialog built from any other Context throws
        // ClassCastException here.
        WindowManager m = ((Activity) context).getWindowManager();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = m.getDefaultDisplay();
        // Sets the window width to the current display width in pixels.
        lp.width = d.getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
    }

    /**
     * Placeholder avatars shown for the unknown opponent while matching.
     */
    private int[] match_icons = new int[]{R.drawable.match_head_palce1, R.drawable.match_head_palce2,
            R.drawable.match_head_palce3, R.drawable.match_head_palce4};
    private Random random;

    /**
     * Creates the Random lazily. nextInt(4) returns 0 to 3, so each call picks one of the four
     * placeholders at random.
     */
    public int matchIcon() {
        if (random == null) {
            random = new Random();
        }
        int index = random.nextInt(match_icons.length);
        if (index >= match_icons.length) {
            index = 0;
        }
        return match_icons[index];
    }

    /**
     * Redraws the UI for the stored step before showing. MATCH_INIT restarts a full matching run
     * with a new timer. MATCHING redraws, keeps a running countdown and starts a new one if dismiss
     * stopped it. Success passes null, so the remote avatar stays as it was, but the short
     * countdown restarts.
     */
    public void showDlg() {
        if (mStep.equals(FreedomMatchStep.MATCH_INIT)) {
            setMatchInit();
        } else if (mStep.equals(FreedomMatchStep.MATCHING)) {
            setMatching();
            if (countDownTimer == null) {
                startDownCountTimer(TIME_COUNT_300S);
            }
        } else if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
            setMatchSuccessed(null);
        } else if (mStep.equals(FreedomMatchStep.MATCHING_FAILD)) {
            setMatchFaild();
        }
        super.show();
    }

    /**
     * Stopping the timer keeps onTick from writing over the state text. The text keeps whatever it
     * last showed, and the button becomes the white rematch button.
     */
    private void setMatchFaild() {
        mStep = FreedomMatchStep.MATCHING_FAILD;
        stopTimer();
        mButMatch.setVisibility(View.VISIBLE);
        mButMatch.setTextColor(mContext.getResources().getColor(com.faceunity.R.color.colorWhite));
        mButMatch.setText("重新匹配");
        mButMatch.setBackgroundResource(R.drawable.lianmai_match_restart_but_bg);
    }

    /**
     * Id from the latest invite received while showing. It stays empty until one arrives.
     */
    private String mLianmaiID = "";

    /**
     * Stores the step first so that the restarted timer formats its ticks as a success.
     */
    private void setMatchSuccessed(Message.LianmaiMatchMessage msg) {
        mStep = FreedomMatchStep.MATCHING_SUCCESSED;
        matchingState.setText("匹配成功");
        mButMatch.setVisibility(View.GONE);
        if (msg != null) {
            // Picks the remote side. If the first room's id is not the local user's id, the first
            // room is the opponent. For example, with user 100 and first room 200, the first
            // room's picture and nick are shown. Otherwise the second room's are shown.
            if (msg.getmData().getFirstRoom().getRoomid() != UserUtils.getUserId()) {
                ImageUtils.loadSized(mRemoteHeadPic, msg.getmData().getFirstRoom().getPic(), DisplayUtils
                        .dpToPx(65), DisplayUtils.dpToPx(65), R.drawable.default_user_bg);
                this.remoteNickName.setText(msg.getmData().getFirstRoom().getNick_name());
            } else {
                ImageUtils.loadSized(mRemoteHeadPic, msg.getmData().getSecond_room().getPic(), DisplayUtils.dpToPx(65), DisplayUtils
                        .dpToPx(65), R.drawable.default_user_bg);
                this.remoteNickName.setText(msg.getmData().getSecond_room().getNick_name());
            }
        }
        // Restarts the timer with the short length. Each tick fills lianmai_random_pk_success with
        // the seconds left.
        startDownCountTimer(TIME_COUNT_10S);
    }

    /**
     * Changes only the visible state and the button. matching() is what starts the timer.
     */
    private void setMatching() {
        mStep = FreedomMatchStep.MATCHING;
        matchingState.setText(mContext.getResources().getString(R.string.lianmai_matching));

        mButMatch.setText("取消匹配");
        mButMatch.setTextColor(Color.parseColor("#ffa3a3a3"));
        mButMatch.setBackgroundResource(R.drawable.lianmai_match_cancel_but_bg);

        mButMatch.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the user's own avatar and nick and puts a random placeholder in the remote slot. It
     * then calls matching(), so MATCH_INIT never lasts and the step ends as MATCHING.
     */
    private void setMatchInit() {
        mStep = FreedomMatchStep.MATCH_INIT;
        ImageUtils.load(mMyHeadPic, LiveCommonData.getMyHeadPic(), R.drawable.default_user_bg);
        // Requires getUserInfo().getData_2() to be non-null.
        myNickName.setText(UserUtils.getUserInfoResult().getData_2().getNickName());
        remoteNickName.setText("???");
        mRemoteHeadPic.setImageResource(matchIcon());
        matching();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.ISSUE_LIANMAI_MATCH_PK)) {
            // Assumes this key always carries a LianmaiMatchMessage.
            Message.LianmaiMatchMessage msg = (Message.LianmaiMatchMessage) value;
            String type = msg.getmData().getMatch_type();
            if (msg.getAction().equals("match.success")) {
                if (Constants.LianMaiType.isLianMai(type)) {
                    LiveCommonData.setLianMaiMatched(true);
                    if(!isShowing()){
                        showDlg();
                    }
                    mActionListener.onMatchSuccess(msg);
                    this.msg = msg;
                    setMatchSuccessed(msg);
                    requestLianmaiInvite(msg);
                }
            } else if (msg.getAction().equals("match.error")) {
                if (Constants.LianMaiType.isLianMai(type)) {
                    LiveCommonData.setLianMaiMatched(false);
                    setMatchFaild();
                    // The toast shows the raw action string.
                    PromptUtils.showToast(msg.getAction());
                }
            } else if (msg.getAction().equals("match.timeout")) {
                if (Constants.LianMaiType.isLianMai(type)) {
                    LiveCommonData.setLianMaiMatched(false);
                    PromptUtils.showToast(msg.getAction());
                    setMatchFaild();
                }
            }
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE.equals(key)) {
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_INVITE.equals(key)) {
            // Invites are handled only while the dialog is showing. The id is always recorded, but
            // an accept happens only after a success, and only when the inviter's star id equals
            // the stored match's first room id.
            if (isShowing()) {
                Message.LianMaiInvite msg = (Message.LianMaiInvite) value;
                mLianmaiID = msg.getmData().getLian_mai_id();
                if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
                    if (this.msg != null && msg.getmData().getStar_id() == this.msg.getmData().getFirstRoom().getRoomid()) {
                        acceptLianMai(mLianmaiID);
                    }
                }
            }
        } else if (IssueKey.ISSUE_lIANMAI_SND_AGREE.equals(key)) {
            if (mLianmaiID == null || (mLianmaiID != null && mLianmaiID.length() == 0)) {
                return;
            }
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {
            // A stop only clears the shared matched flag and leaves the dialog's step as it is.
            LiveCommonData.setLianMaiMatched(false);
        }
    }

    public boolean isCheckStateMatchingSuccessed() {
        if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
            return true;
        }
        return false;
    }

    public boolean isCheckStateMatching() {
        if (mStep.equals(FreedomMatchStep.MATCHING)) {
            return true;
        }
        return false;
    }

    public void cancelMatch() {
        requestCancelMatch();
    }

    /**
     * 请求连麦
     */

    private void requestLianmaiInvite(Message.LianmaiMatchMessage msg) {
        if (msg.getmData().getFirstRoom().getRoomid() == UserUtils.getUserId()) {
            msg.getmData().getSecond_room().getRoomid();
        }
    }

    /**
     * An empty id only adds a toast. The mode notification with value 1 is sent either way.
     */
    public void acceptLianMai(String mLianmaiID) {
        if (mLianmaiID.length() == 0) {
            PromptUtils.showToast("连麦ID不正确");
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_MODE, 1);
    }

    public enum FreedomMatchStep {
        /**
         * 匹配的四种不同状态
         */
        MATCH_INIT,     //初始
        MATCHING,       //匹配中
        MATCHING_SUCCESSED, //匹配成功
        MATCHING_FAILD  //匹配失败

    }

    @OnClick({R.id.but_match})
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (mButMatch == v) {
            if (mStep == FreedomMatchStep.MATCHING) {
                cancelMatch();
                // mActionListener must have been set by this point.
                mActionListener.onReturnLianmaiSelectMode();
                dismiss();
                SensorsAutoTrackUtils.getInstance().trackEvent((Object) "Atc097b001");//匹配中点击取消
            } else if (mStep == FreedomMatchStep.MATCHING_FAILD) {
                matching();
                SensorsAutoTrackUtils.getInstance().trackEvent((Object) "Atc097b002");//重新匹配
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Draws the matching UI before starting the 300000 ms timer, so the first tick already sees
     * MATCHING.
     */
    private void matching() {
        setMatching();
        requestMatching();
        startDownCountTimer(TIME_COUNT_300S);

    }

    /**
     * Callbacks for the host. This class calls only onReturnLianmaiSelectMode and onMatchSuccess.
     */
    public interface OnActionListener {

        void onDestroy();

        void onReturnLianmaiSelectMode();

        void onMatchSuccess(Message.LianmaiMatchMessage msg);

        void onLianMaiInvite(String mLianmaiID, String actorUid);
    }

    private OnActionListener mActionListener;

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * The last successful match, used in onDataChanged to check the inviter of a later invite.
     */
    private Message.LianmaiMatchMessage msg;

    /**
     * 连麦匹配
     */
    private void requestMatching() {
    }

    /**
     * 计时
     */
    private CountDownTimer       countDownTimer;

    /**
     * stopTimer always nulls the field, so the null check passes every time and a new timer ticks
     * once per 1000 ms. A length of 0 or less falls back to 300000.
     */
    private void startDownCountTimer(int timeCount) {
        stopTimer();
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timeCount > 0 ? timeCount : TIME_COUNT_300S, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mStep.equals(FreedomMatchStep.MATCHING)) {
                        // For example, 299500 ms left gives 299500 / 1000 = 299 with integer
                        // division, so the text ends in 299S.
                        matchingState.setText("匹配中...预计剩余时间" + millisUntilFinished / 1000 + "S");
                    } else if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
                        //匹配成功
                        matchingState.setText(mContext.getResources().getString(R.string.lianmai_random_pk_success,
                                ((millisUntilFinished / 1000))));
                    }
                }

                @Override
                public void onFinish() {
                    // Success goes back to MATCH_INIT and dismisses, so the next showDlg starts a
                    // new match through setMatchInit. A running match that runs out counts as a
                    // failure.
                    if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
                        //匹配成功
                        mStep = FreedomMatchStep.MATCH_INIT;
                        dismiss();
                    } else if (mStep.equals(FreedomMatchStep.MATCHING)) {
                        setMatchFaild();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stops the timer after the superclass dismiss but leaves mStep alone, so a later showDlg
     * redraws the step that was left.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SensorsAutoTrackUtils.getInstance().trackEvent((Object) "Atc097b003");//连麦匹配弹窗消失
        stopTimer();
    }

    /**
     * Only removes the notification observers. Views and the timer are left as they are.
     */
    public void release() {
        DataChangeNotification.getInstance().removeObserver(this);
    }

    private void requestCancelMatch() {
    }
}
