/*
 * Stand-in for zhpan BannerViewPager: a ViewPager2 carousel with an indicator. Members go by the
 * names callers use: setAdapter/a(adapter), setLifecycleRegistry/a(lifecycle), b(ms) interval,
 * setIndicatorView/a(indicator), l style, a(normal, checked) indicator colours, h dot radius, f gap,
 * c(normalW, checkedW) dot widths, g dot height, d(ms) scroll duration, a(bool) auto play,
 * b(bool) loop, i(px) page margin, setOnPageClickListener/a(click), a(callback) page callback,
 * a(list) create, b(list) refresh, a(index, item) add, getData(). With auto play on and more than
 * one page, it turns the page every interval while its lifecycle is resumed and it is attached.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;
import com.zhpan.indicator.base.IIndicator;
import com.zhpan.indicator.option.IndicatorOptions;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout implements LifecycleEventObserver {
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private final IndicatorOptions indicatorOptions = new IndicatorOptions();
    private BaseBannerAdapter<T> adapter;
    private IIndicator indicator;
    private IndicatorView defaultIndicator;
    private OnPageClickListener clickListener;
    private Lifecycle lifecycle;
    private int interval = 3000;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean resumed = true;
    private boolean looping;
    private boolean indicatorSizeSet;

    /**
     * Auto play here pauses only on a lifecycle pause or on detaching, so a touch or drag does not
     * stop it, while zhpan's BannerViewPager holds auto play while the banner is touched.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            looping = false;
            if (adapter != null && adapter.getListSize() > 1 && autoPlay && resumed && isAttachedToWindow()) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getItemCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
                scheduleLoop();
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float dp = getResources().getDisplayMetrics().density;
        indicatorOptions.normalSliderWidth = 8 * dp;
        indicatorOptions.checkedSliderWidth = 8 * dp;
        indicatorOptions.sliderHeight = 8 * dp;
        indicatorOptions.sliderGap = 8 * dp;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = realPosition(position);
                if (indicator != null) {
                    indicator.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
                for (ViewPager2.OnPageChangeCallback c : callbacks) {
                    c.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                indicatorOptions.currentPosition = real;
                if (indicator != null) {
                    indicator.onPageSelected(real);
                }
                for (ViewPager2.OnPageChangeCallback c : callbacks) {
                    c.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
                for (ViewPager2.OnPageChangeCallback c : callbacks) {
                    c.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int realPosition(int position) {
        return adapter == null ? 0 : BannerUtils.a(position, adapter.getListSize());
    }

    // ---- configuration ----

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Sets the page adapter. */
    public BannerViewPager<T> a(BaseBannerAdapter<T> adapter) {
        return setAdapter(adapter);
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return this;
    }

    /** Ties auto play to a lifecycle. */
    public BannerViewPager<T> a(Lifecycle lifecycle) {
        return setLifecycleRegistry(lifecycle);
    }

    /** Auto-play interval in ms. */
    public BannerViewPager<T> b(int intervalMs) {
        this.interval = intervalMs;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IIndicator indicator) {
        if (defaultIndicator != null) {
            removeView(defaultIndicator);
            defaultIndicator = null;
        }
        this.indicator = indicator;
        return this;
    }

    /** Sets the indicator that follows the pages. */
    public BannerViewPager<T> a(IIndicator indicator) {
        return setIndicatorView(indicator);
    }

    /** Indicator style. */
    public BannerViewPager<T> l(int style) {
        indicatorOptions.indicatorStyle = style;
        return this;
    }

    /** Indicator colours, normal and checked. */
    public BannerViewPager<T> a(int normalColor, int checkedColor) {
        indicatorOptions.normalColor = normalColor;
        indicatorOptions.checkedColor = checkedColor;
        return this;
    }

    /** Indicator dot radius. */
    public BannerViewPager<T> h(int radius) {
        if (!indicatorSizeSet) {
            indicatorOptions.normalSliderWidth = radius * 2;
            indicatorOptions.checkedSliderWidth = radius * 2;
        }
        indicatorOptions.sliderHeight = radius * 2;
        return this;
    }

    /** Gap between indicator dots. */
    public BannerViewPager<T> f(int gap) {
        indicatorOptions.sliderGap = gap;
        return this;
    }

    /** Indicator dot widths, normal and checked. */
    public BannerViewPager<T> c(int normalWidth, int checkedWidth) {
        indicatorSizeSet = true;
        indicatorOptions.normalSliderWidth = normalWidth;
        indicatorOptions.checkedSliderWidth = checkedWidth;
        return this;
    }

    /** Indicator dot height. */
    public BannerViewPager<T> g(int height) {
        indicatorOptions.sliderHeight = height;
        return this;
    }

    /** Page scroll duration in ms (the stand-in scrolls at ViewPager2's own pace). */
    public BannerViewPager<T> d(int durationMs) {
        return this;
    }

    /** Auto play on or off. */
    public BannerViewPager<T> a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            scheduleLoop();
        }
        return this;
    }

    /** Endless loop on or off. */
    public BannerViewPager<T> b(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Margin between pages in px. */
    public BannerViewPager<T> i(int margin) {
        viewPager.setPageTransformer(new MarginPageTransformer(margin));
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        this.clickListener = listener;
        if (adapter != null) {
            adapter.pageClickListener = listener;
        }
        return this;
    }

    /** Sets the page click listener. */
    public BannerViewPager<T> a(OnPageClickListener listener) {
        return setOnPageClickListener(listener);
    }

    /** Adds a page change callback; it receives item indexes. */
    public BannerViewPager<T> a(ViewPager2.OnPageChangeCallback callback) {
        callbacks.add(callback);
        return this;
    }

    // ---- data ----

    /** Builds the pager with the list. */
    public void a(List<? extends T> list) {
        if (adapter == null) {
            throw new IllegalStateException("You must set adapter for BannerViewPager");
        }
        adapter.canLoop = canLoop;
        adapter.pageClickListener = clickListener;
        adapter.setData(list);
        viewPager.setAdapter(adapter);
        ensureIndicator();
        refreshIndicator();
        int size = adapter.getListSize();
        int start = canLoop && size > 1 ? BannerUtils.a(size) : 0;
        viewPager.setCurrentItem(start, false);
        indicatorOptions.currentPosition = 0;
        if (indicator != null) {
            indicator.onPageSelected(0);
        }
        scheduleLoop();
    }

    /** Replaces the list, keeping the adapter. */
    public void b(List<? extends T> list) {
        if (adapter == null) {
            return;
        }
        if (viewPager.getAdapter() == null) {
            a(list);
            return;
        }
        int current = indicatorOptions.currentPosition;
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        refreshIndicator();
        int size = adapter.getListSize();
        if (size > 0) {
            int real = Math.min(current, size - 1);
            int start = canLoop && size > 1 ? BannerUtils.a(size) + real : real;
            viewPager.setCurrentItem(start, false);
        }
        scheduleLoop();
    }

    /** Inserts an item at an index. */
    public void a(int index, T item) {
        if (adapter == null) {
            return;
        }
        List<T> copy = new ArrayList<>(adapter.getData());
        copy.add(Math.max(0, Math.min(index, copy.size())), item);
        b(copy);
    }

    public List<T> getData() {
        return adapter == null ? new ArrayList<T>() : adapter.getData();
    }

    public int getCurrentItem() {
        return indicatorOptions.currentPosition;
    }

    // ---- indicator ----

    private void ensureIndicator() {
        if (indicator == null) {
            defaultIndicator = new IndicatorView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
            addView(defaultIndicator, lp);
            indicator = defaultIndicator;
        }
    }

    private void refreshIndicator() {
        if (indicator == null) {
            return;
        }
        IndicatorOptions options = new IndicatorOptions();
        options.indicatorStyle = indicatorOptions.indicatorStyle;
        options.normalColor = indicatorOptions.normalColor;
        options.checkedColor = indicatorOptions.checkedColor;
        options.sliderGap = indicatorOptions.sliderGap;
        options.sliderHeight = indicatorOptions.sliderHeight;
        options.normalSliderWidth = indicatorOptions.normalSliderWidth;
        options.checkedSliderWidth = indicatorOptions.checkedSliderWidth;
        if (indicator instanceof com.zhpan.bannerview.indicator.DrawableIndicator) {
            options = ((com.zhpan.bannerview.indicator.DrawableIndicator) indicator).getIndicatorOptions();
        }
        options.pageSize = adapter == null ? 0 : adapter.getListSize();
        options.currentPosition = Math.min(indicatorOptions.currentPosition, Math.max(0, options.pageSize - 1));
        indicator.setIndicatorOptions(options);
        indicator.a();
    }

    // ---- auto play ----

    private void scheduleLoop() {
        if (looping || !autoPlay || adapter == null || adapter.getListSize() <= 1) {
            return;
        }
        looping = true;
        handler.postDelayed(turnPage, interval);
    }

    private void stopLoop() {
        looping = false;
        handler.removeCallbacks(turnPage);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumed = true;
            scheduleLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            resumed = false;
            stopLoop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
