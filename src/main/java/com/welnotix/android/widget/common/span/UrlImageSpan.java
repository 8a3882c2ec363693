/*
 * Builds an image span that first shows the drawable it was given and later swaps in a bitmap
 * fetched from imageUrl with Glide. Every getDrawable call runs loadImage, which starts at most
 * one request at a time while a TextView with a context is attached and its Activity is not
 * finishing. When the bitmap arrives it is scaled to width by height and written into the
 * framework's private drawable fields by reflection. The TextView is then invalidated, so the next
 * measure and draw through CenterVerticalImageSpan use the new image.
 */
package com.welnotix.android.widget.common.span;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmenix.yuanquan.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.BitmapUtils;

import java.lang.reflect.Field;

public class UrlImageSpan extends CenterVerticalImageSpan
{
    private TextView textView;
    private String imageUrl;
    private boolean imageLoaded;
    private int width;
    private int height;
    /**
     * Set while a request is in flight and cleared after a successful swap or a failed load;
     * together with imageLoaded it blocks duplicate requests.
     */
    private boolean loading = false;

    public UrlImageSpan(TextView textView, String imageUrl, Drawable drawable, int width, int height)
    {
        super(drawable);
        this.imageUrl = imageUrl;
        this.textView = textView;
        this.width = width;
        this.height = height;
    }

    public void setTextView(TextView tv)
    {
        this.textView = tv;
        try {
            // Calling getDrawable here starts the download against the newly attached view; any
            // exception is printed and ignored.
            getDrawable();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Drawable getDrawable()
    {
        loadImage();
        return super.getDrawable();
    }

    private void loadImage()
    {
        // Once imageLoaded or loading is set, this is a no-op, so repeated measure and draw calls
        // do not start new requests.
        if (!imageLoaded && !loading)
        {
            if (textView != null && textView.getContext() != null){
                final Context context = textView.getContext();
                if (context instanceof Activity)
                {
                    if (((Activity) context).isFinishing())
                    {
                        // Returning before loading is set leaves the span able to retry on a later
                        // getDrawable call.
                        return;
                    }
                }
                loading = true;
                LogUtils.logDebug("UrlImageSpan", "UrlImageSpan downLoad pic width:"+width+" hight:" +height+" url:"+imageUrl);
                GlideApp.with(context).asBitmap().load(imageUrl).
                        placeholder(R.drawable.default_gift_icon).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loading = false;
                    }

                    public void applyBitmap(Bitmap resource,
                                            Transition<? super Bitmap> transition)
                    {

                        // A recycled bitmap is ignored, so the span keeps its current drawable and
                        // loading stays true.
                        if (!resource.isRecycled())
                        {
                            Resources resources = context.getResources();
                            // The bitmap is scaled to the width and height given to the
                            // constructor rather than kept at its downloaded size.
                            Bitmap bitmap = BitmapUtils.scaleBitmap(resource, UrlImageSpan.this.width, UrlImageSpan.this.height);
                            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                            // The bounds match the scaled bitmap because the parent getSize and
                            // draw read getBounds to size and place the image.
                            drawable.setBounds(0, 0, bitmap.getWidth(),
                                    bitmap.getHeight());
                            try
                            {
                                Field fieldD = ImageSpan.class.getDeclaredField("mDrawable");
                                fieldD.setAccessible(true);
                                fieldD.set(UrlImageSpan.this, drawable);
                                // DynamicDrawableSpan caches its drawable; clearing that reference
                                // makes the superclass fetch the new drawable instead of the
                                // placeholder.
                                Field fieldref = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                                fieldref.setAccessible(true);
                                fieldref.set(UrlImageSpan.this, null);
                                imageLoaded = true;
                                loading = false;
                                textView.invalidate();
                            } catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }
}
