/*
 * Shows an image scaled to cover a centred crop frame of the asked aspect (setCropSize) and saves
 * what lies inside the frame, at the asked size, as a JPEG (saveCroppedImage).
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends AppCompatImageView {

    private int cropWidth;
    private int cropHeight;
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX is the scale type under which the matrix built in layoutImage is used as given.
        setScaleType(ScaleType.MATRIX);
        // Translucent black dims everything outside the frame.
        maskPaint.setColor(0x99000000);
    }

    /** Output size of the crop, in px; also fixes the frame's aspect. */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        layoutImage();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame depends on the view size and the matrix depends on the drawable, so both a
        // size change and a new drawable run layoutImage again.
        layoutImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        layoutImage();
    }

    private void layoutImage() {
        int w = getWidth();
        int h = getHeight();
        // Before the first layout the size is 0, so nothing is computed. onSizeChanged runs this
        // again once a size exists.
        if (w == 0 || h == 0) {
            return;
        }
        // Without a positive crop width and height, the frame is square.
        float aspect = (cropWidth > 0 && cropHeight > 0) ? (float) cropWidth / cropHeight : 1f;
        // The frame takes 90% of the width and shrinks to fit 90% of the height. For example, a
        // 1000x800 view with a 1:1 crop first gets 900x900; that is taller than 720, so it becomes
        // 720x720, centred.
        float fw = w * 0.9f;
        float fh = fw / aspect;
        if (fh > h * 0.9f) {
            fh = h * 0.9f;
            fw = fh * aspect;
        }
        frame.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Taking the larger of the two scales makes the image cover the whole frame, so no empty
        // area shows inside it. For example, a 2000x1000 image into a 720x720 frame gives
        // max(0.36, 0.72) = 0.72.
        float scale = Math.max(fw / d.getIntrinsicWidth(), fh / d.getIntrinsicHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // The translation is applied after the scale, so the centre of the scaled image lands on
        // the frame centre.
        m.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2f,
                frame.centerY() - d.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(m);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        // The top and bottom bands span the full width, and the side bands span only frame.top to
        // frame.bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
    }

    /** Writes the framed part of the image to the path; false when there is nothing to save or writing fails. */
    public boolean saveCroppedImage(String path) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || frame.isEmpty()) {
            return false;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        // Inverting the display matrix maps the frame from view pixels back into drawable
        // coordinates. With scale 0.72, a 720 px frame becomes about 1000 source px.
        getImageMatrix().invert(inverse);
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        Rect srcRect = new Rect();
        src.round(srcRect);
        // The output uses the crop size when one is set; otherwise it uses the frame's size in
        // source pixels.
        int outW = cropWidth > 0 ? cropWidth : srcRect.width();
        int outH = cropHeight > 0 ? cropHeight : srcRect.height();
        if (outW <= 0 || outH <= 0) {
            return false;
        }
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        // The background is filled white first, because JPEG has no alpha and transparent pixels
        // would otherwise be lost.
        c.drawColor(Color.WHITE);
        c.drawBitmap(source, srcRect, new Rect(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));
        try (FileOutputStream fos = new FileOutputStream(path)) {
            return out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            return false;
        } finally {
            // The bitmap is recycled after compress returns, whether compress succeeds or throws.
            out.recycle();
        }
    }
}
