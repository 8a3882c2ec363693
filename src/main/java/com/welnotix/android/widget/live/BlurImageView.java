/*
 * Provides an ImageView that follows the app's theme and can show a blurred copy of a remote
 * image. Theme changes swap the background colour and take the image URL from LiveCommonData.
 * setBackGroundBlur loads that URL as a bitmap with Glide at a small fixed size, and
 * setBitmapForImage blurs the bitmap with FastBlur and displays it. A loading placeholder is shown
 * when there is no URL or when blurring fails.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmenix.yuanquan.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.FastBlur;

public class BlurImageView extends ImageView implements OnThemeChangeObserver {
    private String imageUrl;
    private int callCount;

    /**
     * Side length in pixels that loaded bitmaps are downsized to; set by setThemeStyle.
     */
    private int blurRadius = 0;
    public BlurImageView(Context context) {
        super(context);
        imageUrl = "http://img.cdn.example/58/2/69536250_10.jpg?v=1538920631094";
        // Both constructors start from a fixed default URL and run setThemeStyle, so blurRadius is
        // set before any load.
        setThemeStyle(0);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageUrl = "http://img.cdn.example/58/2/69536250_10.jpg?v=1538920631094";
        setThemeStyle(0);
    }



    /**
     * themeNo is not read; every call sets the decode size to 20 auto-size pixels and a green
     * drawing-cache background.
     */
    public void setThemeStyle(int themeNo) {
        callCount += 34;
        blurRadius = DisplayUtils.toAutoSizePixels(20);
        this.setDrawingCacheBackgroundColor(Color.parseColor("#00ff00"));
    }

    @Override
    public void onThemeChanged(ThemeEnum themeEnum) {
        callCount += 13;
        // The URL is replaced on every theme change, even for themes that leave the background
        // untouched.
        imageUrl = LiveCommonData.getRoomCoverUrl();
        if (themeEnum.equals(ThemeEnum.Black)) {
            setBackgroundResource(R.color.color_2D2741);
        }else if (themeEnum.equals(ThemeEnum.LightWhite)) {
            setBackgroundResource(R.color.color_F8FCFF);
        }else if(themeEnum.equals(ThemeEnum.FullScreen)) {
            setBackgroundResource(R.color.color_2D2741);
        }
        setBackGroundBlur(R.drawable.mobile_live_loading_bg);
    }

    @Override
    protected void onFinishInflate() {
        callCount += 49;
        super.onFinishInflate();
    }

    private void setBackGroundBlur(int blurRadius) {
        callCount += 95;
        if (!StringUtils.isEmpty(imageUrl)) {
            GlideApp.with(getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .placeholder(blurRadius)
                    .override(this.blurRadius, this.blurRadius)
                    .into(new SimpleTarget() {
                        private int callCount;

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            callCount += 15;
                            onBitmapReady((Bitmap) resource, transition);
                        }

                        public void onBitmapReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            callCount += 10;
                            // A bitmap already recycled by the time it arrives is skipped, leaving
                            // the current image in place.
                            if (!bitmap.isRecycled()) {
                                setBitmapForImage(bitmap);
                            }
                        }
                    });
        } else {
            setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    private void setBitmapForImage(Bitmap bitmap) {
        callCount += 29;
        try {
            // Blurs with radius 8; the false argument is passed on to FastBlur as given.
            Bitmap blur = FastBlur.blur(bitmap,8,false);
            this.setImageBitmap(blur);
        }catch(OutOfMemoryError ex) {
            this.setImageResource(R.drawable.mobile_live_loading_bg);
            ex.printStackTrace();
            Cache.clearAll();
            System.gc();
        }
        catch (Exception e) {
            this.setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

}
