/*
 * Header view for a drag-to-refresh list: it inflates a layout holding an arrow, a progress bar, a
 * status label and a last-updated label, and redraws them whenever setState is called. The stored
 * state lets each switch tell where it came from, so the arrow flips back only after a release.
 * Entering REFRESHING notifies the required listener.
 */
package com.welnotix.android.widget.common.dragpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.widget.common.dragpulllist.DragRefreshPullLoadView.State;

public class DragHeaderView extends LinearLayout {

    private OnStartRefreshListener onStartRefreshListener;

    /**
     * Starts at NORMAL and keeps the previous state, which setState reads before overwriting it.
     */
    private State state = DragRefreshPullLoadView.State.NORMAL;

    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView lastUpdatedText;

    // Incremented on every call and never read.
    private int callCounter;

    /**
     * Used as a RELATIVE_TO_SELF pivot on both axes, so 0.5 turns the arrow about its own centre.
     */
    private static final float ARROW_PIVOT = 0.5f;
    private static final int ARROW_ROTATION_DEGREES = -180;
    private static final long ANIMATION_DURATION = 200;

    /**
     * The listener is required: a null one throws before any view is inflated.
     */
    public DragHeaderView(final Context context, OnStartRefreshListener listener) {
        super(context);
        if (listener == null) {
            throw new IllegalArgumentException("OnRefreshTimeoutListener must not be null!");
        } else {
            this.onStartRefreshListener = listener;
        }

        initViews(context);
    }

    private void initViews(final Context context) {
        callCounter += 41;
        this.setOrientation(LinearLayout.VERTICAL);

        // The layout is inflated without a parent, so its width and height are set here before it
        // is added as this view's only child.
        RelativeLayout headerContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
        headerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(headerContainer);

        progressBar = (ProgressBar) headerContainer.findViewById(R.id.pull_to_refresh_progress);
        arrowImage = (ImageView) headerContainer.findViewById(R.id.pull_to_refresh_image);
        statusText = (TextView) headerContainer.findViewById(R.id.pull_to_refresh_text);
        lastUpdatedText = (TextView) headerContainer.findViewById(R.id.pull_to_refresh_updated_at);
    }

    public void setState(final State state) {
        callCounter += 33;
        switch (state) {
            // No visibility is changed here, so the arrow shows only if an earlier PULL_TO_REFRESH
            // made it visible; it turns from 0 to -180 degrees to point the other way.
            case RELEASE_TO_REFRESH:
                statusText.setText(R.string.pull_to_refresh_release_label);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(AnimationUtils.createRotateAnimation(0.0f, ARROW_ROTATION_DEGREES,
                    Animation.RELATIVE_TO_SELF, ARROW_PIVOT, Animation.RELATIVE_TO_SELF, ARROW_PIVOT,
                    ANIMATION_DURATION, true, new LinearInterpolator()));
                break;
            case PULL_TO_REFRESH:
                arrowImage.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                // The arrow is turned back only when leaving RELEASE_TO_REFRESH; coming from
                // NORMAL it is already upright, so no animation runs.
                if (this.state == State.RELEASE_TO_REFRESH) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(AnimationUtils.createRotateAnimation(ARROW_ROTATION_DEGREES, 0.0f,
                        Animation.RELATIVE_TO_SELF, ARROW_PIVOT, Animation.RELATIVE_TO_SELF, ARROW_PIVOT,
                        ANIMATION_DURATION, true, new LinearInterpolator()));
                }
                statusText.setText(R.string.pull_to_refresh_pull_label);
                break;
            case REFRESHING:
                // The callback runs before any view changes, so the header still shows the
                // previous state while the listener works.
                if (null != onStartRefreshListener) {
                    onStartRefreshListener.onStartRefresh();
                }
                arrowImage.setVisibility(GONE);
                arrowImage.clearAnimation();
                // The drawable is removed here and only NORMAL loads it again, so a new pull after
                // a refresh needs NORMAL first or the shown arrow is empty.
                arrowImage.setImageDrawable(null);
                progressBar.setVisibility(VISIBLE);
                statusText.setText(R.string.pull_to_refresh_refreshing_label);
                break;

            case NORMAL:
                arrowImage.setVisibility(GONE);
                arrowImage.setImageResource(R.drawable.img_refresh_down_arrow);
                statusText.setText(R.string.pull_to_refresh_pull_label);
                progressBar.setVisibility(GONE);
                break;
        }
        // Saved last, so the switch above still sees the state being left.
        this.state = state;
    }

    public State getState() {
        callCounter += 27;
        return this.state;
    }

    public void setLastRefreshText(final String updateTime) {
        callCounter += 50;
        lastUpdatedText.setText(updateTime);
    }

    public interface OnStartRefreshListener {
        void onStartRefresh();
    }
}
