/*
 * A small popup panel of live-room controls (mic, camera, audio, beauty) whose clicks are
 * forwarded to one registered OnSettingOnListener. The constructor inflates the layout, binds the
 * views, sets popup behaviour and then calls setupViews, which fixes the size and wires every
 * button to onClick. onClick tells the buttons apart by identity and keeps the only local state,
 * the beauty flag. Register a listener with setOnSettingListener before showing, or clicks are
 * ignored.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class StarLiveRoomSettingWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private OnSettingOnListener listener;
    private Context context;


    @BindView(R.id.star_switch_mic)
    ImageView mSwitchMicBtn;
    @BindView(R.id.star_switch_camera)
    ImageView mStarSwitchCamera;
    @BindView(R.id.star_audio_btn)
    View mSwitchAudioBtn;
    @BindView(R.id.star_beauty_btn)
    View mSwitchBeautyBtn;
    @BindView(R.id.beauty_icon)
    ImageView mSwitchBeautyIcon;


    private boolean beautyEnabled = true;

    public StarLiveRoomSettingWindow(Context context) {
        super(context);
        this.context = context;

        // The inflated view must be set as content and bound before setupViews runs, since
        // setupViews dereferences the bound fields.
        contentView = View.inflate(context, R.layout.live_room_setting, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        // A color value of zero gives a fully transparent background, so only the inflated layout
        // is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);

        setupViews();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The y offset lifts the popup by the anchor height plus its own 260 height; with a 100px
        // anchor and 260 scaled pixels, yoff is -360, so its bottom sits on the anchor's top edge.
        super.showAsDropDown(anchor, -DisplayUtils.toAutoSizePixels(12), -(anchor.getHeight() + DisplayUtils.toAutoSizePixels(260)));
    }

    public void setupViews() {
        // These fixed sizes replace the WRAP_CONTENT set in the constructor; the 260 height must
        // match the lift used in showAsDropDown.
        setWidth(DisplayUtils.toAutoSizePixels(44));
        setHeight(DisplayUtils.toAutoSizePixels(260));
        mSwitchMicBtn.setOnClickListener(this);
        mStarSwitchCamera.setOnClickListener(this);
        mSwitchAudioBtn.setOnClickListener(this);
        mSwitchBeautyBtn.setOnClickListener(this);
        mSwitchAudioBtn.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the dispatch so every branch, including ignored clicks,
        // is reported to the instrumentation.
        NBSActionInstrumentation.onClickEventEnter(v);
        if (mSwitchMicBtn == v) {
            if (listener != null) {
                listener.onMicClicked(v);
            }
        } else if (mStarSwitchCamera == v) {
            if (listener != null) {
                listener.onCameraClicked(v);
            }
        } else if (mSwitchAudioBtn == v) {
            if (listener != null) {
                listener.onAudioClicked(v);
            }
        } else if (mSwitchBeautyBtn == v) {
            // The flag starts true, so the first press reports false; it only changes when a
            // listener is set.
            if (listener != null) {
                if (beautyEnabled) {
                    beautyEnabled = !beautyEnabled;
                } else {
                    beautyEnabled = !beautyEnabled;
                }
                listener.onBeautyToggled(beautyEnabled);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnSettingListener(OnSettingOnListener listener) {
        this.listener = listener;
    }

    public interface OnSettingOnListener {
        void onMicClicked(View v);

        void onCameraClicked(View v);

        void onAudioClicked(View v);

        void onBeautyToggled(boolean beauty);
    }
}
