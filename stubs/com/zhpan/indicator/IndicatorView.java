/* Stand-in for zhpan IndicatorView: draws one dot (circle or rounded bar) per page, the current one in the checked colour. */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;
import com.zhpan.indicator.option.IndicatorOptions;

public class IndicatorView extends BaseIndicatorView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = options.pageSize;
        if (n <= 1) {
            return;
        }
        float h = sliderHeight();
        float x = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < n; i++) {
            boolean checked = i == options.currentPosition;
            float w = checked ? options.checkedSliderWidth : options.normalSliderWidth;
            paint.setColor(checked ? options.checkedColor : options.normalColor);
            rect.set(x, top, x + w, top + h);
            float r = options.indicatorStyle == IndicatorOptions.STYLE_CIRCLE ? Math.min(w, h) / 2f : h / 2f;
            canvas.drawRoundRect(rect, r, r, paint);
            x += w + options.sliderGap;
        }
    }
}
