/*
 * Shows the load-more footer of a drag list: an arrow, a progress bar and a label, switched by
 * setState according to a DragRefreshPullLoadView.State. The constructor inflates the layout and
 * fills in default label ids, which the setters can replace later; setState reads whichever ids
 * are current when it runs. The previous state, kept in a field, decides whether PULL_TO_REFRESH
 * plays a reverse rotation. Entering REFRESHING notifies the listener before the views change.
 */
package com.welnotix.android.widget.common.dragpulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class PullFooterView extends LinearLayout {
    /**
     * Starts at NORMAL, so the first PULL_TO_REFRESH plays no reverse rotation. It is written only
     * at the end of setState.
     */
    private DragRefreshPullLoadView.State state = DragRefreshPullLoadView.State.NORMAL;
    private ProgressBar progressBar;
    private ImageView arrowImage;
    private TextView labelText;
    private int pullLabelRes;
    private int releaseLabelRes;
    private int refreshingLabelRes;
    private int allDataLoadedLabelRes;
    private DragHeaderView.OnStartRefreshListener refreshListener;


    /**
     * -180 degrees. The arrow turns from 0 to this angle when release is armed and back to 0 when
     * it is not; pivot fractions of 0.5 of its own size make it turn about its centre over 200 ms.
     */
    private static final int ROTATE_ANGLE = 180 * -1;
    private static final float PIVOT_FRACTION = 0.5f;
    private static final long ROTATE_DURATION = 200;

    public PullFooterView(Context context, final DragHeaderView.OnStartRefreshListener refreshListener) {
        super(context);
        // A null listener is rejected here, so the null check inside setState never sees null for
        // a footer built through this constructor.
        if (refreshListener == null) {
            throw new IllegalArgumentException("OnRefreshTimeoutListener must not be null!");
        }
        this.refreshListener = refreshListener;
        initView(context);
    }

    /**
     * The label setters only store an id. The text changes on the next setState call that uses
     * that id, not immediately.
     */
    public void setPullToRefreshLabel(int resId) {
        pullLabelRes = resId;
    }

    public void setReleaseToRefreshLabel(int resId) {
        releaseLabelRes = resId;
    }

    public void setRefreshingLabel(int resId) {
        refreshingLabelRes = resId;
    }

    public void setAllDataLoadedLabel(int resId) {
        allDataLoadedLabelRes = resId;
    }

    private void initView(Context context) {

        setOrientation(VERTICAL);
        // Inflated without a parent, so the layout params are set by hand on the next line to make
        // the row span the footer's width.
        final RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh_footer, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(headerView);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_load_progress);
        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_load_image);
        labelText = (TextView) headerView.findViewById(R.id.pull_to_load_text);

        // Default ids are assigned during construction, so any later setter call replaces them.
        pullLabelRes = R.string.pull_to_refresh_footer_pull_label;
        releaseLabelRes = R.string.pull_to_refresh_footer_release_label;
        refreshingLabelRes = R.string.pull_to_refresh_footer_refreshing_label;
        allDataLoadedLabelRes = R.string.pull_to_end_release_label;
    }

    public void setState(DragRefreshPullLoadView.State state) {
        switch (state) {
            case PULL_TO_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Only a return from RELEASE_TO_REFRESH rotates the arrow back from -180 to 0.
                // Coming from NORMAL, the arrow is already upright and no animation runs.
                if (this.state == DragRefreshPullLoadView.State.RELEASE_TO_REFRESH) {
                    arrowImage.clearAnimation();
                    Animation animation = AnimationUtils.createRotateAnimation(ROTATE_ANGLE, 0, Animation.RELATIVE_TO_SELF, PIVOT_FRACTION, Animation.RELATIVE_TO_SELF, PIVOT_FRACTION, ROTATE_DURATION, true, new LinearInterpolator());
                    arrowImage.startAnimation(animation);
                }
                labelText.setText(pullLabelRes);
                break;
            case RELEASE_TO_REFRESH:
                labelText.setText(releaseLabelRes);
                // clearAnimation drops any unfinished rotation so the new one starts from 0. This
                // case leaves the visibility of the arrow and the progress bar as they were.
                arrowImage.clearAnimation();
                Animation animation = AnimationUtils.createRotateAnimation(0, ROTATE_ANGLE, Animation.RELATIVE_TO_SELF, PIVOT_FRACTION, Animation.RELATIVE_TO_SELF, PIVOT_FRACTION, ROTATE_DURATION, true, new LinearInterpolator());
                arrowImage.startAnimation(animation);
                break;

            case REFRESHING:
                // The listener runs before the views switch, on every setState(REFRESHING) call,
                // even if the footer is already REFRESHING.
                if (refreshListener != null) {
                    refreshListener.onStartRefresh();
                }
                arrowImage.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                // The arrow drawable is removed here. NORMAL is the state that sets the arrow
                // image again.
                arrowImage.setImageDrawable(null);
                progressBar.setVisibility(View.VISIBLE);
                labelText.setText(refreshingLabelRes);
                break;

            case NORMAL:
                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.setImageResource(R.drawable.img_refresh_up_arrow);
                labelText.setText(pullLabelRes);
                progressBar.setVisibility(View.GONE);
                break;
            // RELEASE_TO_END changes only the label; the arrow and the progress bar keep whatever
            // the previous state left.
            case RELEASE_TO_END:
                labelText.setText(allDataLoadedLabelRes);
                break;
            default:
                break;

        }
        // Recorded after the switch so the cases above can still compare against the previous
        // state.
        this.state = state;
    }

    public DragRefreshPullLoadView.State getState() {
        return state;
    }
}
