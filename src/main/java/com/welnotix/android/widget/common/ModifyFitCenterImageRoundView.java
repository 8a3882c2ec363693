/*
 * Image view that paints its bitmap through a shader into a rounded rectangle inside the padding.
 * It can add a stroked border and can darken the image while pressed. RoundAngleImageView
 * attributes set the radii, border and gray mode. A radius left at 0 is replaced in onMeasure by
 * half the content size, which gives a circle or an ellipse. draw first fits the bitmap with a
 * CENTER mapping; applyScaleMatrix then replaces that mapping for the CENTER, CENTER_CROP and
 * CENTER_INSIDE scale types.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valmenix.yuanquan.R;

public class ModifyFitCenterImageRoundView extends ModifyFitCenterImageView {
    private int radiusX;// 圆角弧度x轴
    private int radiusY;
    /**
     * Radii as read from XML. A value of 0 means the radius is taken from the measured size.
     */
    private int attrRadiusX;
    private int attrRadiusY;
    private int borderWidth;

    private boolean grayEnabled = false;

    private boolean pressed = false;

    /**
     * Color matrix that subtracts 25 from red, green and blue and keeps alpha unchanged. It
     * darkens the image while pressed.
     */
    public final float[] grayMatrix = new float[] {
            1,0,0,0,-25,
            0,1,0,0,-25,
            0,0,1,0,-25,
            0,0,0,1,0
    };

    /**
     * Identity color matrix, which leaves colors unchanged.
     */
    public final float[] normalMatrix = new float[] {
            1,0,0,0,0,
            0,1,0,0,0,
            0,0,1,0,0,
            0,0,0,1,0
    };

    private ColorStateList borderColor = ColorStateList.valueOf(Color.WHITE);

    public ModifyFitCenterImageRoundView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public ModifyFitCenterImageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public ModifyFitCenterImageRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Each getter's default is the current field value, so unset attributes keep 0, false
            // or white. Without attrs nothing is read and both radii stay 0.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            radiusX = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundx, radiusX);
            radiusY = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundy, radiusY);
            attrRadiusX = radiusX;
            attrRadiusY = radiusY;
            borderWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_border_width, borderWidth);
            ColorStateList colors = a.getColorStateList(R.styleable.RoundAngleImageView_border_color);
            // keep the default white border when no color is given
            if (colors != null) {
                borderColor = colors;
            }
            grayEnabled = a.getBoolean(R.styleable.RoundAngleImageView_gray_enabled, grayEnabled);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // For example, 100 x 60 of content with no XML radius gives radii of 50 and 30, an ellipse
        // that fills the content area.
        if(attrRadiusX == 0) {
            radiusX = width/2;
        }

        if(attrRadiusY == 0) {
            radiusY = height/2;
        }
    }

    @SuppressWarnings({ "unused" })
    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Non-bitmap or missing drawables draw nothing. super.draw is never called, so the
        // background isn't drawn either.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
        //加载失败防止崩溃
        if(bitmapDrawable == null) {
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_bg);
        }
        final Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap == null) { //沒圖片時防止崩潰
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        RectF rectDst = new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);

        int imageWidth = bitmapDrawable.getBitmap().getWidth();
        int imageHeight = bitmapDrawable.getBitmap().getHeight();
        RectF rectSrc = new RectF(0, 0, imageWidth, imageHeight);
        Matrix matrix = new Matrix();

        // The default mapping fits the whole bitmap centered. For CENTER, CENTER_CROP and
        // CENTER_INSIDE, applyScaleMatrix overwrites it.
        matrix.setRectToRect(rectSrc, rectDst, Matrix.ScaleToFit.CENTER);

        applyScaleMatrix(matrix, imageWidth, imageHeight, width - paddingLeft - paddingRight, height - paddingTop - paddingBottom);

        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        // The pressed state comes from setPressed. Gray applies only when gray_enabled was set.
        if(grayEnabled && pressed) {
            paint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
        } else {
            paint.setColorFilter(new ColorMatrixColorFilter(normalMatrix));
        }

        canvas.drawRoundRect(rectDst, radiusX, radiusY, paint);

        // draw border
        if (borderWidth > 0) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(borderColor.getColorForState(getDrawableState(), Color.WHITE));
            paint.setStrokeWidth(borderWidth);
            RectF rectDstBorder = new RectF();
            rectDstBorder.set(rectDst);
            // Insets by half the stroke, so the stroke, which is centered on the path, stays
            // inside the destination. For example, a width of 4 insets by 2 on each side.
            rectDstBorder.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rectDstBorder, radiusX, radiusY, paint);
        }
    }

    private void applyScaleMatrix(Matrix matrix, int imageWidth, int imageHeight, int dstWidth, int dstHeight) {
        ImageView.ScaleType scaleType = getScaleType();
        if (ImageView.ScaleType.CENTER == scaleType) {
            int xx = (int)((dstWidth - imageWidth) * 0.5f + 0.5f);
            int yy = (int)((dstHeight - imageHeight) * 0.5f + 0.5f);
            matrix.setTranslate(xx, yy);
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {

            float xx = 0f;
            float yy = 0f;
            float scale = 0f;
            // Cross-multiplying compares the aspect ratios without division. For example, a
            // 200x100 image into 100x100 gives 20000 > 10000, so scale is 1 and xx = (100 - 200) /
            // 2 = -50, which crops both sides.
            if (imageWidth * dstHeight > dstWidth * imageHeight) {
                scale = (float) dstHeight / (float) imageHeight;
                xx = (dstWidth - imageWidth * scale) * 0.5f;
            } else {
                scale = (float) dstWidth / (float) imageWidth;
                yy = (dstHeight - imageHeight * scale) * 0.5f;
            }

            matrix.setScale(scale, scale);
            matrix.postTranslate((int)(xx + 0.5f), (int)(yy + 0.5f));
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
            float scaleX = (float)dstWidth / (float)imageWidth;
            float scaleY = (float)dstHeight / (float)imageHeight;

            float scale = 0f;

            // Images that already fit are not enlarged. For example, 400x200 into 100x100 gives
            // scale min(0.25, 0.5) = 0.25, a 100x50 image offset 25 down.
            if (imageWidth <= dstWidth && imageHeight <= dstHeight) {
                scale = 1f;
            } else {
                scale = Math.min(scaleX, scaleY);
            }

            float xx = 0f;
            float yy = 0f;
            xx = (int)((dstWidth - imageWidth * scale) * 0.5f + 0.5f);
            yy = (int)((dstHeight - imageHeight * scale) * 0.5f + 0.5f);

            matrix.setScale(scale, scale);
            matrix.postTranslate(xx, yy);
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        }
    }


    /** 设置矩形的圆角弧度  **/
    public void setRadius(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        attrRadiusX = radiusX;
        attrRadiusY = radiusY;
        invalidate();
    }

    /**
     * set image border width
     */
    @SuppressWarnings("unused")
    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    /**
     * set image border colors
     */
    @SuppressWarnings("unused")
    public void setBorderColor(ColorStateList colors) {
        borderColor = colors;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        // The field is set before the redraw, so the gray filter follows the new state.
        this.pressed = pressed;
        super.setPressed(pressed);
        invalidate();
    }
}
