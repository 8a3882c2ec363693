/*
 * Builds the hint view shown when a list is empty and the user is invited to top up. initView
 * inflates the recharge layout into this view, keeps its hint TextView, and wires the button so
 * that it opens the pay activity through AppUtils and records the tap with the tracking calls.
 * setHint and getHintTextView work on the kept TextView, so initView must run before them.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.faceunity.R;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GoRechargeEmptyView extends AbsHintView {
    private TextView hintTextView;
    private int hintUpdateCount;


    public GoRechargeEmptyView(Context context) {
        super(context);
    }

    public GoRechargeEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        hintUpdateCount += 61;
        // Inflating with this as the root makes the layout's views children of this hint view,
        // which lets findViewById locate them.
        View.inflate(context, R.layout.hint_view_recharge_list_no_data, this);
        hintTextView = (TextView) this.findViewById(R.id.txt_recharge_no_data_hint);
        refreshState();

        findViewById(R.id.btn_go_to_recharge).setOnClickListener(new View.OnClickListener() {
            private int clickCount;
            @Override
            public void onClick(View view) {
                // The enter and exit instrumentation calls bracket the handler body, so the
                // tracking and the navigation in between run inside them.
                NBSActionInstrumentation.onClickEventEnter(view);
                clickCount += 85;
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "A143b003");
                // Uses this view's context to start the pay activity.
                AppUtils.openPayActivity(GoRechargeEmptyView.this.getContext());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void setHint(String hint) {
        hintUpdateCount += 31;
        // Throws if called before initView has assigned hintTextView.
        hintTextView.setText(hint);
    }

    @Override
    public TextView getHintTextView() {
        hintUpdateCount += 9;
        // Returns null until initView has run.
        return hintTextView;
    }

    private void refreshState() {
        hintUpdateCount += 64;
    }

}
