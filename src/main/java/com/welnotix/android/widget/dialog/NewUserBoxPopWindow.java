/*
 * Shows a short-lived new-user treasure-box popup with an animation, placed horizontally against
 * an anchor view and vertically above the soft keyboard. showControl or showNewUserBoxPop starts
 * loading the animation asset, positions and shows the window, marks the box as shown for the
 * current user, reports an exposure event and starts a five-second auto-dismiss timer. The dismiss
 * listener from the constructor cancels that timer and notifies the optional DismissCallBack,
 * while dismiss itself also resets the animation view.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class NewUserBoxPopWindow extends BasePopupWindow implements Handler.Callback, PopManager.PopController {

    /**
     * Optional listener told after every dismissal; it may stay null.
     */
    private DismissCallBack mDismissCallBack;

    /**
     * Auto-dismiss delay in seconds, sent to postDelayed as 5 * 1000 = 5000 ms.
     */
    private int second = 5;

    /**
     * Main-looper handler used only for the delayed dismiss; handleMessage returns false, so it
     * processes no messages of its own.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    @BindView(R.id.tvText2)
    TextView tvText2;

    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;

    @BindView(R.id.tvText1)
    TextView tvText1;

    @BindView(R.id.root_layout)
    SharpRelativeLayout rootLayout;

    public NewUserBoxPopWindow(Context context) {
        super(context);
        // Runs on every dismissal, so timer cleanup and the callback stay in one place whatever
        // closed the window.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
    }

    @Override
    public void showControl(View view) {
        showNewUserBoxPop(view);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    /**
     * Unlike the greeting popup, this calls super.dismiss without checking isShowing, so callers
     * that must avoid a second dismissal, such as the timer below, check first.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers a dismiss that happens before the views are bound or after they
        // are unbound.
        if (svgaImageView != null) {
            svgaImageView.e();
            svgaImageView.clearAnimation();
        }
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newuser_box_pop;
    }

    public void setOnDismissCallBack(NewUserBoxPopWindow.DismissCallBack pDismissCallBack) {
        this.mDismissCallBack = pDismissCallBack;
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public interface DismissCallBack {
        void onDismiss();
    }

    public void showNewUserBoxPop(View anchorView) {
        // Returns early, before the anchor is used, when checkContextNull reports true, so no
        // window, preference write or timer happens in that case.
        if (checkContextNull()) {
            return;
        }

        SVGAParser mSvgaAnalyst = SVGAParser.b.b();
        // If the asset fails to load, onError does nothing, and the popup still shows below
        // without the animation.
        mSvgaAnalyst.a("svga/newuser_box.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                if (!isShowing() || svgaImageView == null) {
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(drawable);
                // The drawable is set inside the callback because the video entity exists only
                // once parsing completes.
                svgaImageView.setLoops(0);
                svgaImageView.b();
            }

            @Override
            public void onError() {

            }
        });

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Align the popup so that the anchor's center sits at 60% of the popup's width
        int xOffset = (int) (location[0] - mRootView.getMeasuredWidth() * 0.6f + anchorView.getMeasuredWidth() / 2);
        // The y position subtracts a fixed margin, the popup's measured height and the current
        // keyboard height from the real screen height, so the popup sits just above the keyboard;
        // an unmeasured root view has a height of 0.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, (DisplayUtils.getRealScreenHeight() - DisplayUtils.toAutoSizePixels(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getKeyboardHeight(mContext)));
        // A per-user flag, so each account keeps its own record of having seen the box; apply
        // writes it in the background.
        Preferences.edit().putBoolean("show_newuser_box_alert" + UserUtils.getUserId(), true).apply();
        SensorsUtils.getInstance().reportFloatLayerEvent("Afc002", "新用户专属宝箱浮层");
        handler.postDelayed(new Runnable() {
            public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInspect nbsHandler = this.nbsHandler;
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                // The isShowing check keeps the timer from calling this class's unguarded dismiss
                // on a window that is already closed.
                if (isShowing()) {
                    dismiss();
                }
                NBSRunnableInspect nbsHandler1 = this.nbsHandler;
                if (nbsHandler1 != null) {
                    nbsHandler1.sufRunMethod();
                }
            }
        }, second * 1000);
    }
}
