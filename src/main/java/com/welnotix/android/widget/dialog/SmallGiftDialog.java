/*
 * Shows a full-screen offer dialog that the user cannot cancel, in one of three modes (KISS, PK,
 * CALL). Each mode has its own panel, close button and pay button. showSmallGiftDialog stores the
 * mode in showType and makes only the matching panel visible. In KISS mode it also starts the
 * video, then shows the dialog and calls LiveRoomDialogUtils.setSuppressed(6, true). The dismiss
 * listener reads the same showType to stop the player and then clears that call. Pay buttons hand
 * a fixed BigDecimal amount and the dialog to onPayListener, and every click sends a Sensors
 * tracking event whose element id depends on the mode and the button.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.widget.media.IjkVideoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@NBSInstrumented
public class SmallGiftDialog extends BaseDialog {
    /**
     * Mode codes for showSmallGiftDialog. Any other value is still stored and the dialog still
     * shows, but no panel visibility is changed.
     */
    public static final int KISS = 100;
    public static final int PK = 200;
    public static final int CALL = 300;

    @BindView(R.id.kiss_close)
    ImageView kissClose;

    @BindView(R.id.kiss_layout)
    ConstraintLayout kissLayout;

    @BindView(R.id.ijk_player)
    IjkVideoView ijkPlayer;

    @BindView(R.id.kiss_but)
    TextView kissBut;

    @BindView(R.id.pk_close)
    ImageView pkClose;

    @BindView(R.id.pk_but)
    TextView pkBut;

    @BindView(R.id.pk_layout)
    ConstraintLayout pkLayout;


    @BindView(R.id.call_close)
    ImageView callClose;

    @BindView(R.id.call_but)
    TextView callBut;

    @BindView(R.id.call_layout)
    ConstraintLayout callLayout;

    private Context context;
    /**
     * Read by onClick and the dismiss listener, so it must match the panel on screen. It stays
     * KISS until showSmallGiftDialog sets it.
     */
    private int showType = KISS;
    /**
     * May stay null. Pay clicks then skip the callback and only send tracking.
     */
    private onPayListener payListener;

    /**
     * The only video source, played in the KISS panel.
     */
    public static final String KissVideoUrl = "http://video.media.example/pay/kiss.mp4";

    public SmallGiftDialog(Context context) {
        super(context, R.layout.dialog_smallgift, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        this.context = context;
        // Back presses and outside taps do not close the dialog, so the close buttons in onClick
        // are the normal way out.
        this.setCancelable(false);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface mdialog) {

                // Only KISS mode starts the player, so only then is it stopped and released. PK
                // and CALL dismissals leave it untouched.
                if (showType == KISS) {
                    ijkPlayer.stopPlayback();
                    ijkPlayer.release(true);
                }
                // Runs on every dismiss path and undoes the setSuppressed(6, true) made in
                // showSmallGiftDialog.
                LiveRoomDialogUtils.setSuppressed(6, false);

            }
        });

    }

    public void showSmallGiftDialog(int showType) {
        // Returns without storing the mode or showing anything when the context gives no Activity
        // or the Activity is finishing.
        Activity activity = ActivityManager.getActivityFromContext(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Stored before any view change so that later clicks and the dismiss listener act on this
        // mode.
        this.showType = showType;
        if (showType == KISS) {
            kissLayout.setVisibility(View.VISIBLE);
            pkLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
            ijkPlayer.setVideoPath(KissVideoUrl);
            // After the first play-through the player is switched to looping and restarted, so the
            // clip repeats until dismiss.
            ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer imp) {
                    imp.setLooping(true);
                    imp.start();
                }
            });
            ijkPlayer.start();
        } else if (showType == PK) {
            pkLayout.setVisibility(View.VISIBLE);
            kissLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
        } else if (showType == CALL) {
            callLayout.setVisibility(View.VISIBLE);
            pkLayout.setVisibility(View.GONE);
            kissLayout.setVisibility(View.GONE);
        }

        // Suppression is set only once show() has been reached. A call rejected by the Activity
        // check above leaves it untouched.
        super.show();
        LiveRoomDialogUtils.setSuppressed(6, true);
    }

    public int getShowType() {
        return showType;
    }


    /**
     * All six buttons arrive here. Close buttons send a tracking event and dismiss. Pay buttons
     * call payListener with an amount (CALL 2, KISS 1, PK 1) and then send tracking, but they do
     * not dismiss, so closing after payment is up to the listener.
     */
    @OnClick({R.id.kiss_close, R.id.kiss_but, R.id.pk_close, R.id.pk_but,R.id.call_close,R.id.call_but})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.call_close:
            case R.id.kiss_close:
            case R.id.pk_close:
                // The element id comes from showType, not from which close button was tapped. For
                // example, in CALL mode any close tap logs Atc049b002.
                if (showType == KISS) {
                    try {
                        JSONObject jsonObject= new JSONObject();
                        jsonObject.put("$element_id", "Atc047b002");
                        jsonObject.put("element_content", "button:X");
                        SensorsAutoTrackUtils.getInstance().trackClickEvent(v,jsonObject);
                    } catch (JSONException e) {
                        // A JSON failure is only printed, and dismiss below still runs.
                        e.printStackTrace();
                    }
                } else if (showType == PK) {

                    try {
                        JSONObject jsonObject= new JSONObject();
                        jsonObject.put("$element_id", "Atc048b002");
                        jsonObject.put("element_content", "button:X");
                        SensorsAutoTrackUtils.getInstance().trackClickEvent(v,jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (showType == CALL) {

                    try {
                        JSONObject jsonObject= new JSONObject();
                        jsonObject.put("$element_id", "Atc049b002");
                        jsonObject.put("element_content", "button:X");
                        SensorsAutoTrackUtils.getInstance().trackClickEvent(v,jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Triggers the dismiss listener, which releases the KISS player and clears the
                // suppression.
                dismiss();
                break;
            case R.id.call_but:
                if (payListener != null) {
                    // Passes an amount of 2. The dialog stays open.
                    payListener.onPay(new BigDecimal(2), this);
                }
                try {
                    JSONObject jsonObject= new JSONObject();
                    jsonObject.put("$element_id", "Atc049b001");
                    jsonObject.put("element_content", "button:加入真爱团");
                    SensorsAutoTrackUtils.getInstance().trackClickEvent(v,jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.kiss_but:
                if (payListener != null) {
                    // Passes an amount of 1, like the PK button.
                    payListener.onPay(new BigDecimal(1), this);
                }
                try {
                    JSONObject jsonObject= new JSONObject();
                    jsonObject.put("$element_id", "Atc047b001");
                    jsonObject.put("element_content", "button:立即亲吻主播");
                    SensorsAutoTrackUtils.getInstance().trackClickEvent(v,jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.pk_but:
                if (payListener != null) {
                    payListener.onPay(new BigDecimal(1), this);
                }
                try {
                    JSONObject jsonObject= new JSONObject();
                    jsonObject.put("$element_id", "Atc048b001");
                    jsonObject.put("element_content", "button:立即斩杀对方");
                    SensorsAutoTrackUtils.getInstance().trackClickEvent(v,jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Closes the instrumentation pair opened at the top. The Sensors click record is sent for
        // every id, including the default branch.
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces any earlier listener. Passing null turns the pay callbacks off.
     */
    public void setOnPayListener(onPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * The dialog is passed along so the receiver can call dismiss or getShowType after handling
     * payment.
     */
    public interface onPayListener {
        void onPay(BigDecimal money, SmallGiftDialog dialog);
    }

}
