/*
 * A small guide bubble that, when tapped, picks a backpack gift for sending and then closes
 * itself. PopManager drives it through the PopController methods. showControl places the bubble
 * relative to an anchor view, records the show time for the current user and schedules an
 * automatic close after five seconds. dismissControl and the dismiss listener cancel that pending
 * close and report the dismissal through the DismissCallBack. Views and clicks are wired by the
 * ButterKnife binding that BasePopupWindow runs in its constructor.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

@NBSInstrumented
public class BagGiftPopWindow extends BasePopupWindow implements PopManager.PopController {

    /**
     * Main-thread handler that only ever holds the five-second auto-close; the dismiss listener
     * clears all of its callbacks, so a manual close leaves nothing queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @BindView(R.id.tvCall)
    RoundTextView tvCall;

    @BindView(com.faceunity.R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.itemLayout)
    SharpRelativeLayout itemLayout;

    /**
     * Set by the manager after construction and may stay null, in which case dismissal only clears
     * the handler.
     */
    private PopManager.DismissCallBack mDismissCallBack;

    /**
     * The base constructor has already inflated, measured and bound the layout before this body
     * runs, and the handler field is initialised by then as well.
     */
    public BagGiftPopWindow(Context context) {
        super(context);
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

    public void setOnDismissCallBack(PopManager.DismissCallBack dismissCallBack) {
        mDismissCallBack = dismissCallBack;
    }

    /**
     * The whole item and its button both lead to clickAction; the id check keeps any other id from
     * triggering it.
     */
    @OnClick({R.id.itemLayout, R.id.tvCall})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        final int viewId = v.getId();
        if (viewId == R.id.itemLayout || viewId == R.id.tvCall) {
            clickAction();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bad_gift_pop;
    }

    /**
     * Posts SELECT_SEND_GIFT with the first backpack gift as payload when the backpack list has
     * entries, or without a payload when the list is null or empty. It then closes the bubble only
     * if it is still showing.
     */
    public void clickAction() {
        List<BagGift> bagGiftList = GiftUtils.getBagGiftList();
        if (bagGiftList != null && bagGiftList.size() > 0) {
            //默认选第一个背包礼物
            BagGift giftTag = bagGiftList.get(0);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, giftTag);
        } else {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.SELECT_SEND_GIFT);
        }
        if (isShowing()) {
            dismissControl();
        }
    }

    @Override
    public void showControl(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Places the bubble so the point 85% across its width sits over the anchor's horizontal
        // centre. For an anchor at x=900 that is 100 wide and a bubble 400 wide, x = 900 - 340 +
        // 50 = 610. This relies on the measure done in the base constructor.
        int x = (int) (location[0] - mRootView.getMeasuredWidth() * 0.85 + view.getMeasuredWidth() / 2);
        // Puts the bubble's bottom edge 40 auto-size units above the screen bottom, raised further
        // by the keyboard height when the keyboard is open. For example, a 2340 px screen, 120 px
        // for the margin, a 200 px bubble and no keyboard give y = 2020.
        int y = DisplayUtils.getRealScreenHeight() - DisplayUtils.toAutoSizePixels(40) - mRootView.getMeasuredHeight()
                - KeyboardHeightProvider.getKeyboardHeight(mContext);
        showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        if (!isShowing()) {
            return;
        }
        // Stores the show time in milliseconds under a key suffixed with the user id, so each
        // account keeps its own last-shown time.
        Preferences.edit().putLong("show_guide_bag_gift_time" + UserUtils.getUserId(), System.currentTimeMillis()).commit();
        // Auto-closes after 5000 ms; if the window was already dismissed, the handler queue has
        // been cleared and this never runs.
        handler.postDelayed(new Runnable() {
            public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                dismissControl();
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        }, 5 * 1000);
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    @Override
    public void dismissControl() {
        dismiss();
    }
}
