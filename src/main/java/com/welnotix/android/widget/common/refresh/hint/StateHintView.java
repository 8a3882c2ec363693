/*
 * A list's empty view that shows the hint for the current HintState (a spinner while loading, then
 * the no-data, failed, wifi-off or login hint) and reports taps on it with that state.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class StateHintView extends FrameLayout {

    public interface OnScreenTapedListener {
        void onScreenTaped(HintState state);
    }

    private HintState hintState;
    private OnScreenTapedListener onScreenTapedListener;

    public StateHintView(Context context) {
        this(context, null);
    }

    public StateHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScreenTapedListener != null && hintState != null) {
                    onScreenTapedListener.onScreenTaped(hintState);
                }
            }
        });
        setHintState(HintState.LOADING);
    }

    public HintState getHintState() {
        return hintState;
    }

    public void setHintState(HintState state) {
        if (state == hintState) {
            return;
        }
        hintState = state;
        removeAllViews();
        View content;
        switch (state) {
            case NO_DATA:
                content = new NoDataHintView(getContext());
                break;
            case FAILED:
                content = new RequestFailHintView(getContext());
                break;
            case WIFI_OFF:
                content = new WifiOffHintView(getContext());
                break;
            case ACCESS_RESTRICT:
                content = new UnLoginHintView(getContext());
                break;
            case LOADING:
            default:
                content = new ProgressBar(getContext());
                break;
        }
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnScreenTapedListener(OnScreenTapedListener listener) {
        this.onScreenTapedListener = listener;
    }
}
