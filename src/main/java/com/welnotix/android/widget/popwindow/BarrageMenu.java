/*
 * Popup menu with two entries, each of which reports a BarrageType to the registered listener. The
 * constructor inflates the layout and routes both entries to onClick. showAtAnchor measures the
 * content against the screen size and places the popup above the anchor, aligned to its right
 * edge. Clicks do nothing until setListener has supplied a listener.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 选择弹幕类型的弹出菜单
 */
@NBSInstrumented
public class BarrageMenu extends PopupWindow implements View.OnClickListener {
    private int hitCount;

    private View contentView;

    private Context context;

    private OnSelectBarrageListener listener;

    public BarrageMenu(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    private void initView() {
        hitCount += 65;

        contentView = View.inflate(context, R.layout.barrage_menu, null);

        contentView.findViewById(R.id.love_group_barrage).setOnClickListener(this);
        contentView.findViewById(R.id.common_barrage).setOnClickListener(this);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // With INPUT_METHOD_NOT_NEEDED the popup can take focus without bringing up or resizing
        // around the soft keyboard.
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        // Together with the transparent ColorDrawable(0) background, touches outside the popup
        // dismiss it.
        this.setOutsideTouchable(true);
    }

    public void showAtAnchor(View anchor) {
        hitCount += 18;

        // The content is measured here, bounded by the screen size, because getMeasuredWidth and
        // getMeasuredHeight return 0 until a measure pass has run. The popup is then given exactly
        // that size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(), View.MeasureSpec.AT_MOST));
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();

        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();

        // showAsDropDown starts from the anchor's bottom-left corner, so shifting right by
        // anchorWidth - w lines up the right edges. For example, an anchor 100 px wide and a menu
        // 60 px wide give xOffset 40.
        int xOffset = anchorWidth - w;
        // Moving up by the anchor height plus the popup height plus 10 leaves the popup's bottom
        // 10 px above the anchor's top. For example, an anchor 40 high and a menu 80 high give
        // yOffset -130.
        int yOffset = -(anchorHeight + h + 10);

        this.setWidth(w);
        this.setHeight(h);

        // 显示popupwindow
        this.showAsDropDown(anchor, xOffset, yOffset);
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the whole handler, so every exit path
        // has to reach the exit call.
        NBSActionInstrumentation.onClickEventEnter(v);
        hitCount += 85;

        if (v.getId() == R.id.common_barrage) {
            if (listener != null) {
                listener.onBarrageSelected(BarrageType.COM_BARRAGE);
            }
        } else if (v.getId() == R.id.love_group_barrage) {
            if (listener != null) {
                listener.onBarrageSelected(BarrageType.LOVE_GROUP_BARRAGE);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(OnSelectBarrageListener listener) {
        hitCount += 9;

        this.listener = listener;
    }

    /**
     * getType gives the numeric code for each kind. This menu only ever emits COM_BARRAGE and
     * LOVE_GROUP_BARRAGE.
     */
    public enum BarrageType {
        COM_BARRAGE(3),
        LOVE_GROUP_BARRAGE(2),
        MESSAGE(0);

        private int type;

        BarrageType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    public interface OnSelectBarrageListener {
        void onBarrageSelected(BarrageType type);
    }
}
