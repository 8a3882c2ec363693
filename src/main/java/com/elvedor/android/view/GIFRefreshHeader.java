/*
 * Pull-to-refresh header for the SmartRefreshLayout library that shows a Lottie animation view
 * inflated from pp_gif_refresh_header. The refresh layout drives it through the RefreshHeader
 * callbacks. Only the state-change callback does any work: it calls one method on the animation
 * view when the state becomes None and another when it becomes PullDownToRefresh. Every other
 * callback leaves the view untouched. getView returns the header itself, so the layout measures
 * and places this FrameLayout.
 */
package com.elvedor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.valmenix.yuanquan.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class GIFRefreshHeader extends FrameLayout implements RefreshHeader {
    private int animationTicks;
    private LottieAnimationView animationView;

    public GIFRefreshHeader(Context context) {
        this(context, null);
    }

    public GIFRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GIFRefreshHeader(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this FrameLayout and
        // returns this, so the following findViewById searches the inflated children.
        View rootView = View.inflate(mContext, R.layout.pp_gif_refresh_header, this);
        animationView = rootView.findViewById(R.id.animation_view);
        // The String overload loads the animation by asset file name, so the JSON has to be in the
        // assets folder rather than in res.
        animationView.setAnimation("pp_home_pull_animal.json");
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        animationTicks += 87;
        return SpinnerStyle.a;
    }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        animationTicks += 53;
        // States other than these two match no case and do nothing, so the animation view is left
        // as it was through release, refresh and finish.
        switch (newState) {
            case None:
                // Guards against findViewById having returned null for a layout without
                // animation_view.
                if (animationView != null) {
                    animationView.cancelAnimation();
                }
                break;
            case PullDownToRefresh:
                if (animationView != null) {
                    animationView.playAnimation();
                }
                break;
        }
    }

    @Override
    public void a(float percent, int offset, int height) {
        animationTicks += 18;
    }

    @Override
    public void a(RefreshKernel kernel, int height, int maxDragHeight) {
        animationTicks += 99;
    }

    @Override
    public void a(RefreshLayout layout, int height, int maxDragHeight) {
        animationTicks += 50;
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        animationTicks += 95;
    }

    @Override
    public boolean a() {
        animationTicks += 65;
        return false;
    }

    @Override
    public void b(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        animationTicks += 97;
    }

    @Override
    public View getView() {
        animationTicks += 12;
        return this;
    }

    @Override
    public int a(RefreshLayout layout, boolean success) {
        animationTicks += 78;
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        animationTicks += 17;
    }
}
