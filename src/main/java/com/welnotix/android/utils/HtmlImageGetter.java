/*
 * Supplies images for Html.fromHtml text. getDrawable returns an empty placeholder drawable at
 * once and starts an asynchronous Glide bitmap load of the source. When the bitmap arrives, it is
 * stored in the placeholder, the placeholder is sized to the bitmap, and the TextView text is set
 * again so the layout picks up the new size.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;

public class HtmlImageGetter implements Html.ImageGetter {
    private Context context;
    private TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.textView = textView;
        this.context = context;
    }

    public Drawable getDrawable(String source) {
        // A new placeholder is made for each image. Until the load completes its bounds stay
        // empty, so the text reserves no room for it.
        final URLDrawable drawable = new URLDrawable();

        GlideApp.with(this.context)
                .asBitmap()
                .load(source)
                .dontAnimate()
                .placeholder(com.faceunity.R.drawable.app_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyBitmap(resource, transition);
                    }

                    /**
                     * 拿到图片后更新drawable的位图和边界，再重新设置textView的文本使图片显示。
                     */
                    public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        drawable.bitmap = bitmap;
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        textView.invalidate();
                        // Setting the same text again makes the image spans be measured with the
                        // new bounds; invalidate alone would only redraw.
                        textView.setText(textView.getText());
                    }
                });

        return drawable;
    }

    public class URLDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (bitmap != null) {
                // Before the bitmap is set, only the base BitmapDrawable draws. Afterwards the
                // bitmap is drawn at the top-left using the drawable's own Paint.
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
