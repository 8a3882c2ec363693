/*
 * Lets the user pick a red packet type, a praise target and a count, shows the total as coinPrice
 * times count, and on send raises ISSUE_SEND_RED_PACKET, whose observers can read the choice
 * through the getters. Each choice group is a LinearLayout of SelectButton children, and a
 * button's bind value becomes the field value. The EditText gives a custom count and clears the
 * preset count selection. show() seeds defaults before displaying. onStop() wipes the choice
 * unless the dismissal came from a successful send, so a sent choice survives the close.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.utils.BaseTextWatcher;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.widget.SelectButton;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@NBSInstrumented
public class SendRedPacketDialog extends BaseDialog {

    /**
     * Target value for the current user: getId maps it to UserUtils.getUserId(), and any other
     * target value to the star's id.
     */
    private static final int MY_SELF = 1;

    /**
     * Type values are compared with the bind values of the SelectButtons in llRedpacketType.
     */
    private static final int RED_PACKE_TYPE = 0;
    private static final int PRAISE_RED_PACKE_TYPE = 1;

    /**
     * Default type in resetValue, and also the count that onStop passes, so a reset leaves
     * mRedpacketCount at 0.
     */
    private static final int STAR = 0;

    public static volatile boolean IS_CLICK_SHOW = false;

    @BindView(R.id.llRedpacketType)
    LinearLayout llRedpacketType;

    @BindView(R.id.llRedpacketCount)
    LinearLayout llRedpacketCount;

    @BindView(R.id.tvPraiseRedPacketHint)
    TextView tvPraiseRedPacketHint;

    @BindView(R.id.tvPraiseRedPacketTitle)
    TextView tvPraiseRedPacketTitle;

    @BindView(R.id.llPraiseRedPacketTarget)
    LinearLayout llPraiseRedPacketTarget;

    @BindView(R.id.etInputCount)
    EditText etInputCount;

    @BindView(R.id.img_close)
    ImageView imgClose;

    @BindView(R.id.redpacketUnitPrice)
    TextView redpacketPrice;

    @BindView(R.id.tvCoinPrice)
    TextView tvCoinPrice;

    @BindView(R.id.btn_send_redpacket)
    Button btnSendRedPacket;

    /**
     * 关闭对话框时是否重置数据
     */
    private volatile boolean isReset;


    /**
     * 红包价格的格式串
     */
    private String mPriceStr;

    /**
     * 红包类型
     */
    private int mRedpacketType;

    /**
     * 点赞红包目标
     */
    private int mPraiseRedPacketTarget;

    /**
     * 红包数量
     */
    private int mRedpacketCount;

    /**
     * Price of one packet in coins, fixed for the dialog's life; it feeds both the unit price
     * label and every total.
     */
    private final long coinPrice;

    public SendRedPacketDialog(Context context, long coinPrice) {
        super(context, R.layout.layout_send_redpacket_dialog);
        this.coinPrice = coinPrice;
        // Binding must come before init(), which dereferences the bound views in its first few
        // calls.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Format string filled by setUnitPrice with the total coin cost.
        this.mPriceStr = getContext().getString(R.string.redpacket_price);
        this.addGroupClickListener();
        this.handleInputListener();
        this.imgClose.setOnClickListener(v -> {
            // A close by the X marks the choice for wiping in onStop.
            isReset = true;
            dismiss();
        });
        btnSendRedPacket.setOnClickListener(v -> {
            // Enforces a minimum of 50. For example, a custom entry of 30 sets the count to 30,
            // shows the toast here and leaves the dialog open.
            if (mRedpacketCount < 50) {
                PromptUtils.showToastResource(R.string.redpacket_send_less_hint);
                return;
            }
            // Keeps the choice past onStop, so it can still be read through the getters after the
            // dialog has closed.
            isReset = false;
            // Reports the count, whether this is a praise packet, and the target id that getId
            // resolves.
            SensorsUtils.getInstance().reportRedEnvelopeSubmit(mRedpacketCount, mRedpacketType == PRAISE_RED_PACKE_TYPE, getId());
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SEND_RED_PACKET);
            SendRedPacketDialog.this.dismiss();
        });
        setOnDismissListener(dialog -> SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b010"));
    }

    /**
     * Returns 0 for an ordinary packet. For a praise packet it returns the user's own id when the
     * target is MY_SELF, otherwise the star id.
     */
    private long getId() {
        if (mRedpacketType == PRAISE_RED_PACKE_TYPE) {
            return (mPraiseRedPacketTarget == MY_SELF) ? UserUtils.getUserId() : LiveCommonData.getStarId();
        } else {
            return 0;
        }
    }

    /**
     * Each group's SelectButtons share one listener, which reads the tapped button's bind value
     * into the matching field.
     */
    private void addGroupClickListener() {
        this.setOnClickListener(llRedpacketType, v -> {
            mRedpacketType = getBindValue(v);
            setShowContent(mRedpacketType);
            // Tags every type button with one of two tracking codes, chosen by whether its bind
            // value is 1.
            setViewProperties(llRedpacketType);
        });

        this.setOnClickListener(llPraiseRedPacketTarget, v -> {
            mPraiseRedPacketTarget = getBindValue(v);
            SensorsAutoTrackUtils.getInstance().trackEvent(mPraiseRedPacketTarget == MY_SELF ? "Atc052b003" : "Atc052b004");
        });

        this.setOnClickListener(llRedpacketCount, v -> {
            mRedpacketCount = getBindValue(v);
            // A preset count updates the price and then turns off the custom input style, so only
            // one count source looks active.
            setUnitPrice(mRedpacketCount);
            this.resetInputStyle();
            if (mRedpacketCount == 50) {
                SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b005");
            } else if (mRedpacketCount == 100) {
                SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b006");
            } else if (mRedpacketCount == 200) {
                SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b007");
            }
        });

        // This runs after setOnClickListener, which would make the child clickable again.
        // Returning false leaves the touch unconsumed while the toast explains why the tap does
        // nothing.
        if (LiveCommonData.isStarUser()) {
            ((View) llRedpacketType.getChildAt(1)).setClickable(false);
            ((View) llRedpacketType.getChildAt(1)).setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PromptUtils.showToastResource(R.string.redpacket_send_star_hint);
                }
                return false;
            });
        }
    }

    /**
     * The cursor's visibility serves as the flag that the custom input is active. When the cursor
     * is hidden, there is nothing to undo.
     */
    private void resetInputStyle() {
        if (!this.isCursorVisible()) {
            return;
        }
        // Clearing the text fires onTextChanged with empty text, which the watcher skips, so the
        // preset count just chosen is kept.
        etInputCount.setText("");
        etInputCount.setCursorVisible(false);
        etInputCount.setHint(R.string.redpacket_btn_customize);
        InputMethodUtils.hideSoftInput(etInputCount);
        etInputCount.setBackgroundDrawable(etInputCount.getContext().getResources().getDrawable(R.drawable.shape_btn_red_bg));
    }

    /**
     * Returns false when the reflective lookup fails, which turns resetInputStyle into a no-op.
     */
    private boolean isCursorVisible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return etInputCount.isCursorVisible();
        } else {
            // below API 16 the getter is not public, so it is looked up reflectively
            try {
                Method isCursorVisible = ReflectUtils.getMethod(etInputCount.getClass(), "isCursorVisible");
                return (boolean) isCursorVisible.invoke(etInputCount);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void handleInputListener() {
        etInputCount.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so deleting every digit leaves the last count in place.
                // Typing "120" sets the count to 1, 12 and then 120, updating the price each time.
                if (!TextUtils.isEmpty(s)) {
                    mRedpacketCount = Integer.valueOf(s.toString());
                    setUnitPrice(mRedpacketCount);
                }
            }
        });
        // Starts hidden, so resetInputStyle treats the custom input as inactive until the user
        // touches it.
        etInputCount.setCursorVisible(false);
        etInputCount.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touching the field deselects the preset buttons and shows the cursor, which
                // marks custom mode. Returning false lets the EditText still take focus and open
                // the keyboard.
                clearCountSelected();
                etInputCount.setCursorVisible(true);
                etInputCount.setHint("             ");
            }
            return false;
        });
        etInputCount.setOnClickListener(v -> SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b005"));
    }

    /**
     * A praise packet shows its hint, title and target row. Any other type hides them.
     */
    private void setShowContent(int redpacketType) {
        if (redpacketType == PRAISE_RED_PACKE_TYPE) {
            tvPraiseRedPacketHint.setVisibility(View.VISIBLE);
            tvPraiseRedPacketTitle.setVisibility(View.VISIBLE);
            llPraiseRedPacketTarget.setVisibility(View.VISIBLE);
            SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b001");
        } else {
            tvPraiseRedPacketHint.setVisibility(View.GONE);
            tvPraiseRedPacketTitle.setVisibility(View.GONE);
            llPraiseRedPacketTarget.setVisibility(View.GONE);
            SensorsAutoTrackUtils.getInstance().trackEvent("Atc052b002");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // True after a close by the X or any other dismissal after show(). False only after a
        // successful send.
        if (this.isReset) {
            resetValue(STAR);
        }
        // Paired with the true call in initDefaultValue, so the shown state is cleared on every
        // stop.
        LiveRoomDialogUtils.setSuppressed(View.GONE, false);
    }

    @Override
    public void show() {
        // Defaults are applied only when the activity is present and not finishing, so the dialog
        // is actually shown.
        Activity activity = ActivityManager.getActivityFromContext(getContext());
        if (activity != null && !activity.isFinishing()) {
            this.initDefaultValue();
            SensorsUtils.getInstance().reportSmallProgramPopUpWithId("发红包弹窗", "Atc052");
            super.show();
        }
    }

    private void initDefaultValue() {
        // Any dismissal other than a send will reset the choice.
        this.isReset = true;
        // The price label starts at the total for 50, which matches the default count set on the
        // next line. For example, a coinPrice of 10 shows 500.
        this.setUnitPrice(50);
        this.resetValue(50);
        this.resetInputStyle();
        this.selectBindValue(llRedpacketType, mRedpacketType);
        this.selectBindValue(llPraiseRedPacketTarget, mPraiseRedPacketTarget);
        this.selectBindValue(llRedpacketCount, mRedpacketCount);
        tvPraiseRedPacketHint.setVisibility(View.GONE);
        tvPraiseRedPacketTitle.setVisibility(View.GONE);
        llPraiseRedPacketTarget.setVisibility(View.GONE);
        tvCoinPrice.setText(String.format(getContext().getResources().getString(R.string.redpacket_unit_price), coinPrice));
        LiveRoomDialogUtils.setSuppressed(View.GONE, true);
    }

    /**
     * Restores the default type and the MY_SELF target along with the given count. It changes
     * fields only, not button or input visuals.
     */
    public void resetValue(int count) {
        this.mRedpacketCount = count;
        this.mRedpacketType = STAR;
        this.mPraiseRedPacketTarget = MY_SELF;
    }

    /**
     * Only SelectButton children receive the listener, so other children of the group stay inert.
     */
    private void setOnClickListener(ViewGroup viewGroup, View.OnClickListener listener) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SelectButton) {
                child.setOnClickListener(listener);
            }
        }
    }

    private void selectBindValue(ViewGroup viewGroup, int value) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SelectButton) {
                child.setSelected(((SelectButton) child).getBindValue() == value);
            }
        }
    }

    private void setViewProperties(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SelectButton) {
                SensorsAutoTrackUtils.getInstance().trackViewElement(child, ((SelectButton) child).getBindValue() == 1 ? "Atc052t01b001" : "Atc052t01b002");
            }
        }
    }

    /**
     * Deselects every child of the count group, not only the SelectButtons, and gives the input
     * the selected background.
     */
    private void clearCountSelected() {
        int chidCount = llRedpacketCount.getChildCount();
        for (int i = 0; i < chidCount; i++) {
            View vChid = llRedpacketCount.getChildAt(i);
            vChid.setSelected(false);
        }
        etInputCount.setBackgroundDrawable(etInputCount.getContext().getResources().getDrawable(R.drawable.shape_btn_red_selected_bg));
    }

    /**
     * Returns 0 for null. The cast holds because listeners are attached only to SelectButtons.
     */
    private int getBindValue(View v) {
        if (v == null) {
            return 0;
        }
        SelectButton selectButton = (SelectButton) v;
        return selectButton.getBindValue();
    }

    private void setUnitPrice(int count) {
        // The multiply is done in long because coinPrice is long. For example, a coinPrice of 10
        // and a count of 200 format as 2000.
        redpacketPrice.setText(String.format(mPriceStr, coinPrice * count));
    }

    /**
     * Read by callers after the ISSUE_SEND_RED_PACKET notification. Values stay valid after a send
     * because onStop skips the reset.
     */
    public int getPraiseRedPacketTarget() {
        return mPraiseRedPacketTarget;
    }


    public int getRedpacketCount() {
        return this.mRedpacketCount;
    }

    public int getRedpacketType() {
        return this.mRedpacketType;
    }

}
