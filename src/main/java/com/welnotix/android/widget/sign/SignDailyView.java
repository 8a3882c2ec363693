/*
 * Draws a seven-slot weekly check-in bar: a grey track with dots, day labels underneath, milestone
 * icons over the third and seventh slots, an optional reset icon, and a coloured segment up to the
 * current count with a bubble showing that count. Dot centres are computed on the first pre-draw
 * pass and again on every size change, and every draw method and the indicator read them.
 * setSignDaysIndex places the indicator straight on a slot. setTodaySignIndex animates the coloured segment from the current
 * slot to the new one, tilting the bubble during the move and springing it back afterwards, then
 * adopts the new index. Bitmaps are recycled on detach and decoded again on attach.
 */
package com.welnotix.android.widget.sign;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SignDailyView extends View {
    private static final String TAG = SignDailyView.class.getSimpleName();

    /**
     * Minimum height in dp used by measureHeight when the layout height is wrap_content.
     */
    private static final int DEFAULT_HEIGHT_DP = 10;

    private static final int DEFAULT_RADIUS_DP = 4;
    private static final int DEFAULT_PADDING_DP = 4;

    // 默认颜色
    private static final int DEFAULT_SELECTED_COLOR = Color.parseColor("#FC455D");
    private static final int DEFAULT_UNSELECTED_COLOR = Color.parseColor("#D8D8D8");
    /**
     * Number of slots; sizes dotCenters and bounds every per-day loop.
     */
    private static final int DAY_COUNT = 7;

    /**
     * Bubble, milestone and reset bitmaps are owned by this view: recycled in onDetachedFromWindow
     * and decoded again in onAttachedToWindow if null or recycled.
     */
    private Bitmap valueBackground;
    private Bitmap day3Icon;
    private Bitmap day7Icon;
    private Bitmap resetIcon;

    /**
     * One Paint is shared by every draw method, so each method sets its own colour, text size or
     * alignment before drawing.
     */
    protected Paint paint;

    /**
     * 当前的签到是在这一周的第几天
     */

    private int todaySignIndex = -1;

    /**
     * 这周已经签到几次了
     */

    private int signDaysIndex = -1;

    /**
     * 每个东西的中心点坐标
     */
    private int[] dotCenters = new int[DAY_COUNT];

    // 自定义属性成员变量
    private int barThickness;// 签到条粗细
    private int selectedColor = DEFAULT_SELECTED_COLOR;
    private int unselectedColor = DEFAULT_UNSELECTED_COLOR;

    private int dotRadius = DisplayUtils.toAutoSizePixels(DEFAULT_RADIUS_DP);


    /**
     * When true, onDraw adds the reset icon on the slot after the last signed day.
     */
    private boolean needReset = false;// 是否需要重置

    private final int dayTextColor = Color.parseColor("#999999");

    // 动画执行标识
    private boolean animating = false;
    // 当前选中的点
    private int indicatorX = 0;
    //气泡装饰旋转值
    private int rotation = 0;

    /**
     * Raw layout_height value (a pixel size, or the WRAP_CONTENT or MATCH_PARENT constant) that
     * measureHeight uses when the height spec is not exact.
     */
    private int layoutHeight;

    public SignDailyView(Context context) {
        super(context);
        init(context, null);
    }

    public SignDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SignDailyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化相关参数
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Attribute indexes 0 to 3 are positions in R.styleable.SignDailyView: thickness,
        // unselected colour, selected colour and dot radius. layout_height is read from its own
        // array because it is not part of that styleable.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SignDailyView);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.layout_height});
            try {
                layoutHeight = a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                selectedColor = styledAttributes.getColor(2, Color.parseColor("#FC455D"));
                unselectedColor = styledAttributes.getColor(1, Color.parseColor("#D8D8D8"));

                // 签到条宽度
                barThickness = styledAttributes.getDimensionPixelSize(0, DisplayUtils.toAutoSizePixels(DEFAULT_PADDING_DP));

                // 签到点宽度
                dotRadius = styledAttributes.getDimensionPixelSize(3, DisplayUtils.toAutoSizePixels(DEFAULT_RADIUS_DP));
            } finally {
                styledAttributes.recycle();
                a.recycle();
            }
        }
        //签到点击图标气泡
        valueBackground = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_value_bg);
        day3Icon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_day_3);
        day7Icon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_day_7);
        resetIcon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.icon_sign_reset);

        //基础画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //当前签到的索引
        todaySignIndex = -1;
        // Dot centres need the laid-out width, so they are computed on the first pre-draw rather
        // than here. The listener removes itself; later size changes recompute centres in
        // onSizeChanged.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                // 坐标计算
                computeDotPositions();
                return true;
            }
        });
    }

    /**
     * 设置这周签到了几天
     *
     * @param index
     */
    public void setSignDaysIndex(int index) {
        // Clamps to -1..6, where -1 means nothing signed yet. For example, 9 becomes 6 and -5
        // becomes -1. The indicator moves and a redraw is requested.
        if (index < -1) {
            index = -1;
        }
        if (index > 6) {
            index = 6;
        }
        signDaysIndex = index;
        updateIndicator();
        invalidate();
    }

    /**
     * 设置今天签到是这一周的第几天
     *
     * @param index
     */
    public void setTodaySignIndex(int index) {
        // Out-of-range indexes are ignored with no animation. The animation reads dotCenters,
        // which are all 0 until the first layout or pre-draw pass has run computeDotPositions.
        if (index < 0 || index >= DAY_COUNT) {
            return;
        }

        todaySignIndex = index;

        startAnimation();
    }


    /**
     * 设置需要重置
     *
     * @param needReset
     */
    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
        invalidate();
    }

    /**
     * 计算点的位置
     */
    private void computeDotPositions() {
        int width = getWidthWithPadding();
        int height = getHeightWithPadding();
        // Splits the content width into seven equal cells and centres a dot in each. For example,
        // a width of 700 with left padding 0 gives a gap of 100 and centres 50, 150, …, 650.
        // Integer division drops any leftover pixels at the right edge.
        int gap = width / DAY_COUNT;
        int startX = getPaddingLeft() + gap / 2;
        for (int i = 0; i < DAY_COUNT; i++) {
            dotCenters[i] = startX;
            startX += gap;
        }

        updateIndicator();
    }

    private void updateIndicator() {
        // With no days signed (-1), the indicator sits at x = 0.
        if (signDaysIndex >= 0) {
            indicatorX = dotCenters[signDaysIndex];
        } else {
            indicatorX = 0;
        }
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);
        final int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeDotPositions();
    }

    private int getWrapContentHeight() {
        int above = Math.max(valueBackground.getHeight() + DisplayUtils.toAutoSizePixels(4),
                Math.max(day3Icon.getHeight() + DisplayUtils.toAutoSizePixels(6),
                        day7Icon.getHeight() + DisplayUtils.toAutoSizePixels(4)));
        return above + (dotRadius << 1) + DisplayUtils.toAutoSizePixels(25);
    }

    private int measureHeight(final int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Under an EXACTLY spec the given size is used as is. Otherwise the content height comes
        // from layoutHeight. For example, a fixed 300 px with 10 px top and bottom padding wants
        // 320, and AT_MOST 250 caps it at 250.
        if (specMode != MeasureSpec.EXACTLY) {
            int contentHeight;
            if (layoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                contentHeight = Math.max(DisplayUtils.toAutoSizePixels(DEFAULT_HEIGHT_DP), getWrapContentHeight());
            } else if (layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                // MATCH_PARENT falls back to whatever measured height the view already holds from
                // an earlier pass.
                contentHeight = getMeasuredHeight();
            } else {
                contentHeight = layoutHeight;
            }
            int desiredSize = contentHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(desiredSize, specSize);
            } else {
                specSize = desiredSize;
            }
        }
        return specSize;
    }

    private int measureWidth(final int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode != MeasureSpec.EXACTLY) {
            // Under AT_MOST the result equals the spec size, because the desired size is never
            // smaller. Under UNSPECIFIED it is the spec size plus both paddings.
            int desiredSize = getPaddingLeft() + specSize + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                specSize = Math.min(desiredSize, specSize);
            } else {
                specSize = desiredSize;
            }
        }
        return specSize;
    }

    /**
     * 绘制签到点
     *
     * @param canvas
     */
    private void drawDots(Canvas canvas) {
        paint.setColor(unselectedColor);
        // Dots are centred vertically on the bar: bar top plus half its thickness.
        int y = getBarTop() + (barThickness >> 1);
        for (int i = 0; i < DAY_COUNT; i++) {
            int x = dotCenters[i];
            canvas.drawCircle(x, y, dotRadius, paint);
        }
    }

    /**
     * 获取去除竖直方向内边距的高度
     *
     * @return
     */
    public int getHeightWithPadding() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * 获取去除水平方向内边距的宽度
     *
     * @return
     */
    public int getWidthWithPadding() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 绘制签到点
     *
     * @param canvas
     */
    private void drawSelectedDots(Canvas canvas) {
        paint.setColor(selectedColor);
        int y = getBarTop() + (barThickness >> 1);
        // Fills every slot from 0 through signDaysIndex. With -1 the loop draws nothing.
        for (int i = 0; i <= signDaysIndex; i++) {
            int x = dotCenters[i];
            canvas.drawCircle(x, y, dotRadius, paint);
        }
    }

    /**
     * 需要重签绘制
     *
     * @param canvas
     */
    private void drawResetIcon(Canvas canvas) {
        paint.setColor(selectedColor);
        int y = getBarTop() + (barThickness >> 1);
        // Puts the icon on the next day to sign, clamped to the last slot. For example, -1 gives
        // slot 0, 3 gives slot 4, and 6 stays at 6.
        int iconSigIndex = signDaysIndex + 1;
        if (iconSigIndex > 6) {
            iconSigIndex = 6;
        }
        int x = dotCenters[iconSigIndex];
        //重签图标绘制
        int w = resetIcon.getWidth();
        int h = resetIcon.getHeight();
        int left = x - w / 2;
        int top = y - h / 2;
        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(left, top, left + w, top + h);
        canvas.drawBitmap(resetIcon, src, dst, paint);
    }

    /**
     * 绘制签到背景条
     *
     * @param canvas
     * @param left
     * @param right
     * @param color
     */
    private void drawBar(Canvas canvas, int left, int right, int color) {
        paint.setColor(color);
        int height = getHeightWithPadding();
        // Half the thickness is used as the corner radius, so both ends of the bar are fully
        // rounded.
        int pos = barThickness >> 1;
        int top = getBarTop();
        RectF rectF = new RectF(left, top, right, top + barThickness);
        canvas.drawRoundRect(rectF, pos, pos, paint);
    }

    /**
     * 获取签到条大概的y
     *
     * @return
     */
    private int getBarTop() {
        // Bar top sits a dot diameter plus 25 scaled units above the bottom of the content area,
        // leaving room for the labels. For example, height 200, no padding, radius 8 and a scale
        // of 1 gives 200 - 16 - 25 = 159.
        return getHeightWithPadding() + getPaddingTop() - (dotRadius << 1) - DisplayUtils.toAutoSizePixels(25);
    }

    /**
     * 绘制目前签到了几天
     *
     * @param canvas
     */
    private void drawValueBubble(Canvas canvas) {
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(40);
        this.paint.setColor(0xFFFFFFFF);
        int w = valueBackground.getWidth();
        int h = valueBackground.getHeight();

        int offsetTop = DisplayUtils.toAutoSizePixels(4);

        // Centres the bubble on indicatorX and floats it 4 scaled units above the bar, so it
        // follows the bar end while animating.
        int left = indicatorX - (w >> 1);
        int top = getBarTop() - h - offsetTop;
        Rect src = new Rect(0, 0, w, h);


        Rect dst = new Rect(left, top, left + w, top + h);
        // Tilts the canvas by rotation degrees around a point near the bubble's bottom centre, so
        // the bubble swings from its base. Everything drawn after this call is also rotated.
        canvas.rotate(rotation, left + w / 2, top + h * 0.9f);

        canvas.drawBitmap(valueBackground, src, dst, this.paint);
        // Shows the count, not the index. For example, signDaysIndex 2 shows 3.
        String value = String.valueOf(signDaysIndex + 1);
        canvas.drawText(value, indicatorX, top + (h / 2) + DisplayUtils.toAutoSizePixels(2), this.paint);
    }

    /**
     * 绘制第三天
     *
     * @param canvas
     */
    private void drawDay3Icon(Canvas canvas) {
        int offsetTop = DisplayUtils.toAutoSizePixels(6);
        final int w = day3Icon.getWidth();
        final int h = day3Icon.getHeight();
        // Centres the milestone icon horizontally over the third slot, 6 scaled units above the
        // bar.
        int left = dotCenters[2] - (w / 2);
        int top = getBarTop() - h - offsetTop;

        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(left, top, left + w, top + h);
        canvas.drawBitmap(day3Icon, src, dst, this.paint);
    }

    /**
     * 绘制第七天
     *
     * @param canvas
     */
    private void drawDay7Icon(Canvas canvas) {
        int offsetTop = DisplayUtils.toAutoSizePixels(4);
        final int w = day7Icon.getWidth();
        final int h = day7Icon.getHeight();
        // Centres the milestone icon over the last slot, 4 scaled units above the bar.
        int left = dotCenters[6] - (w / 2);
        int top = getBarTop() - h - offsetTop;

        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(left, top, left + w, top + h);
        canvas.drawBitmap(day7Icon, src, dst, this.paint);
    }

    /**
     * 绘制天的文字标记
     *
     * @param canvas
     */
    private void drawDayLabels(Canvas canvas) {
        int textSize = DisplayUtils.toAutoSizePixels(10);
        paint.setColor(dayTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        // Labels sit one text height above the bottom of the padded content height, below the bar
        // and dots.
        final int y = getHeightWithPadding() - textSize;
        for (int i = 0; i < DAY_COUNT; i++) {
            String ads = getDayLabel(i);

            // Only the last label switches to the default selected colour. It is also the final
            // one drawn, so no reset is needed.
            if (i == 6) {
                paint.setColor(DEFAULT_SELECTED_COLOR);
            }
            canvas.drawText(ads, dotCenters[i], y, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int realWidth = getWidthWithPadding();
        final int left = getPaddingLeft();
        // Draws back to front: grey track, grey dots, reset and milestone icons, labels, and then
        // the coloured progress, dots and bubble on top.
        final int right = left + realWidth;

        // 背景条
        drawBar(canvas, left, right, unselectedColor);

        // 圆点
        drawDots(canvas);

        //绘制需要重签
        if (needReset) {
            drawResetIcon(canvas);
        }

        //绘制“3”
        if (signDaysIndex < 2) {
            drawDay3Icon(canvas);
        }

        // 绘制“7”
        if (signDaysIndex != 6) {
            drawDay7Icon(canvas);
        }

        //绘制天文字 星期几
        drawDayLabels(canvas);


        // While animating, the coloured bar ends at the moving indicatorX. signDaysIndex still
        // holds the old value, so the filled dots change only when the animation ends.
        if (animating) {

            //动画
            drawBar(canvas, left, indicatorX, selectedColor);
            drawSelectedDots(canvas);
            drawValueBubble(canvas);
        } else {
            if (signDaysIndex >= 0) {
                int rightX = dotCenters[signDaysIndex];
                int rightPosition;
                // At rest, the bar ends at the last signed dot, except on the final slot, where it
                // runs the full content width to meet the end position the animation uses.
                if (signDaysIndex == 6) {
                    rightPosition = getWidthWithPadding();
                } else {
                    rightPosition = rightX;
                }
                //绘制功能条
                drawBar(canvas, left, rightPosition, selectedColor);
                //绘制签到了几次
                drawSelectedDots(canvas);
                //绘制气泡动画
                drawValueBubble(canvas);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 为null或已回收的情况需要reloadBitmap
        valueBackground = reloadBitmap(valueBackground, R.drawable.icon_sign_value_bg);
        day3Icon = reloadBitmap(day3Icon, R.drawable.icon_sign_day_3);
        day7Icon = reloadBitmap(day7Icon, R.drawable.icon_sign_day_7);
        resetIcon = reloadBitmap(resetIcon, R.drawable.icon_sign_reset);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap(valueBackground);
        recycleBitmap(day3Icon);
        recycleBitmap(day7Icon);
        recycleBitmap(resetIcon);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private Bitmap reloadBitmap(Bitmap bitmap, int resId) {
        // Keeps a live bitmap. Only a null or recycled one is decoded again from resId.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resId);
        return bitmap;
    }

    //在这里做动画
    private void startAnimation() {
        // Starts at the current slot (x = 0 if none is signed) and ends at the new slot, or at the
        // full content width for the last day.
        int animationStartX = (signDaysIndex >= 0) ? dotCenters[signDaysIndex] : 0;
        int animationEndX = 0;
        if (todaySignIndex >= 0) {
            animationEndX = dotCenters[todaySignIndex];
            if (todaySignIndex == 6) {
                animationEndX = getWidthWithPadding();
            }
        }
        //径向动画
        ValueAnimator ratorAnimatior = ValueAnimator.ofInt(0, 25);
        ratorAnimatior.setInterpolator(new LinearInterpolator());
        ratorAnimatior.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (int) animation.getAnimatedValue();
            }
        });
        ratorAnimatior.setDuration(1000);

        //超射动画
        final ValueAnimator overShootAnimator = ValueAnimator.ofInt(0, 25);
        // After the move, rotation runs from 25 back to 0. Because the overshoot interpolator
        // passes its end value before settling, rotation briefly goes negative and the bubble
        // springs past upright.
        overShootAnimator.setInterpolator(new OvershootInterpolator(4));
        overShootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = 25 - ((int) animation.getAnimatedValue());
                invalidate();
            }
        });
        overShootAnimator.setDuration(700);

        // 主要动画，绘制进度条动画
        ValueAnimator mainAnimator = ValueAnimator.ofInt(animationStartX,
                animationEndX
        );
        mainAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame moves indicatorX and redraws, so onDraw stretches the coloured bar and moves
        // the bubble with it.
        mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The animating flag switches onDraw to the indicatorX-based bar, and the tilt
                // starts together with the move.
                animating = true;
                ratorAnimatior.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Commits the new count only at the end, so onDraw's resting branch then draws the
                // bar, dots and bubble at the new slot while the bubble springs back.
                signDaysIndex = todaySignIndex;
                animating = false;
                overShootAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mainAnimator.setDuration(1300);
        mainAnimator.start();
    }

    private String getDayLabel(int pos) {
        // Returns a fixed label for each slot 0–5. Any other position, including 6, gets the
        // final-prize label.
        return pos == 0 ?
                "第一天" :
                pos == 1 ?
                        "第二天" :
                        pos == 2 ?
                                "第三天"
                                : pos == 3 ?
                                "第四天" : pos == 4 ?
                                "第五天" : pos == 5 ? "第六天" : "大奖";
    }
}
