/* Stand-in for zhpan indicator's IIndicator: an indicator that follows a pager's pages. */
package com.zhpan.indicator.base;

import com.zhpan.indicator.option.IndicatorOptions;

public interface IIndicator {
    void setIndicatorOptions(IndicatorOptions options);

    /** Data changed: re-measure and redraw. */
    void a();

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);
}
