/*
 * Wraps GlideApp requests so that image views, bitmaps and local files can be loaded from URLs or
 * drawable ids, and builds thumbnail and video-frame URL variants for one resource host. Most
 * simple ImageView entry points end up in loadInternal. It skips activities that are finishing,
 * adds a listener that reports decoded bitmaps of 10 MiB or more, and applies a size override
 * unless both dimensions are Integer.MAX_VALUE. The fetch methods block on Glide futures, while
 * fetchImagePath moves that wait onto a ThreadManager thread and hands the path back on the top
 * activity's UI thread. The blur, resource and cache-strategy loaders build their own requests
 * directly and skip those checks.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welnotix.android.GlideApp;
import com.welnotix.android.GlideRequest;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.MemeBlurTransformation;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;

import java.io.File;

/**
 * 基于 Glide 的图片加载工具类
 */
public class ImageUtils {
    /**
     * Log tag shared by loadInternal, fetchBitmapSized and downloadImage.
     */
    private static final String TAG = "ImageUtils";

    
    // 核心加载方法
    

    /**
     * 基础加载
     */
    public static void loadImage(ImageView iv, String imgUrl) {
        // Integer.MAX_VALUE for both sizes tells loadInternal not to add an override, and
        // R.drawable.transparent is the resource id it passes to the request's a and c calls.
        loadAnimated(iv, imgUrl, Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.transparent, true);
    }

    public static void prefetchImage(Context context, String imgUrl) {
        // 暂无实现
    }

    /**
     * 带占位图加载
     */
    /** Same as loadWithPlaceholder. */
    public static void load(ImageView iv, String imgUrl, int resId) {
        loadWithPlaceholder(iv, imgUrl, resId);
    }

    public static void loadWithPlaceholder(ImageView iv, String imgUrl, int resId) {
        // Any resId other than -1 is forwarded by loadInternal; -1 means no resource is set.
        loadAnimated(iv, imgUrl, Integer.MAX_VALUE, Integer.MAX_VALUE, resId, true);
    }

    /**
     * 指定尺寸加载
     */
    public static void loadSized(ImageView iv, String imgUrl, int width, int height, int resId) {
        // The size only reaches override when at least one of width and height differs from
        // Integer.MAX_VALUE.
        loadAnimated(iv, imgUrl, width, height, resId, true);
    }

    /**
     * 指定尺寸加载 (带 Listener)
     */
    public static void loadWithListener(ImageView iv, String imgUrl, int width, int height, int resId, com.bumptech.glide.request.RequestListener<Drawable> listener) {
        // The caller's listener is chained after the size step with its own a call, separate from
        // the large-image listener that loadInternal always attaches.
        loadInternal(iv, imgUrl, width, height, resId, true, false, listener, 0);
    }

    /**
     * 带占位图加载 (带 Listener)
     */
    public static void loadWithPlaceholderListener(ImageView iv, String imgUrl, int resId, com.bumptech.glide.request.RequestListener<Drawable> listener) {
        loadInternal(iv, imgUrl, Integer.MAX_VALUE, Integer.MAX_VALUE, resId, true, false, listener, 0);
    }

    public static void loadWithOptions(ImageView iv, String imgUrl, boolean animate, int width, int height, int resId) {
        loadInternal(iv, imgUrl, width, height, resId, true, animate, null, 0);
    }

    /**
     * Swallows OutOfMemoryError instead of rethrowing it, then clears Cache and requests a GC so
     * that later loads have a better chance to fit.
     */
    public static void setResourceSafely(ImageView iv, int resId) {
        try {
            iv.setImageResource(resId);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            Cache.clearAll();
            System.gc();
        }
    }

    /**
     * 无动画加载
     */
    public static void loadNoAnimate(ImageView iv, String imgUrl, int width, int height, int resId) {
        // With useTransition false, loadInternal calls l() on the request; with true it does not.
        loadAnimated(iv, imgUrl, width, height, resId, false);
    }

    /**
     * 通用入口
     */
    public static void loadAnimated(ImageView iv, String imgUrl, int width, int height, int resId, boolean useTransition) {
        // Shared path for the plain loaders: no caller listener and radius 0.
        loadInternal(iv, imgUrl, width, height, resId, useTransition, false, null, 0);
    }
    
    /**
     * 高级入口：圆角
     */
    public static void loadRoundedCorners(ImageView iv, String imgUrl, int width, int height, int resId, boolean useTransition, int radius) {
        // options stays null for a radius of 0 or below, so no corner transformation is applied;
        // radius 8 yields RoundedCorners(8).
        RequestOptions options = null;
        if (radius > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        }
        // Unlike loadInternal, this has no activity check and no size sentinel: width and height
        // always go to override, and l() is called when useTransition is true.
        GlideRequest<Drawable> request = GlideApp.with(iv).load(imgUrl);
        if (useTransition) {
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.override(width, height).placeholder(resId);
        if (options != null) {
            request.apply(options);
        }
        request.into(iv);
    }

    /**
     * 针对 View 的通用加载方法
     */
    public static void loadIntoView(android.view.View view, String imageUrl, int width, int height, int loadingRes, boolean addFadeIn) {
        // Only a null view returns early; the view must be an ImageView, because it is cast for
        // into and any other type throws ClassCastException.
        if (view == null) return;
        GlideApp.with(view)
                .load(imageUrl)
                .override(width, height)
                .placeholder(loadingRes)
                .centerCrop()
                .into((android.widget.ImageView) view);
    }

    // 内部实现收点
    private static void loadInternal(ImageView iv, String imgUrl, int width, int height, int resId, boolean useTransition, boolean animate, com.bumptech.glide.request.RequestListener<Drawable> listener, int radius) {
        // A null view is ignored, with no log.
        if (iv == null) return;
        try {
            // A finishing activity stops the load, but a context that yields no activity (null)
            // still loads.
            Activity activity = ActivityManager.getActivityFromContext(iv.getContext());
            if (activity != null && activity.isFinishing()) return;

            com.welnotix.android.GlideRequest<Drawable> request;
            // Both branches build the same request; the only difference is that l() is called when
            // useTransition is false.
            if (useTransition) {
                request = GlideApp.with(iv).load(imgUrl);
            } else {
                request = GlideApp.with(iv).load(imgUrl);
                request.transition(DrawableTransitionOptions.withCrossFade());
            }

            // A nonzero radius applies RoundedCorners together with an override of the given size
            // inside the same RequestOptions.
            if (radius != 0) {
                request.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(width, height));
            }

            // -1 marks "no resource"; any other id is passed to both a and c.
            if (resId != -1) {
                request.placeholder(resId).error(resId);
            }

            // 添加大图监控 Listener
            request.listener(new RequestListener<Drawable>() {
                // This listener is attached on every load so that oversized decodes are reported
                // whatever the caller passed.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide and the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // 检查图片大小
                    if (resource instanceof BitmapDrawable) {
                        // Only BitmapDrawable results are measured; animated or other drawable
                        // types are never reported.
                        android.graphics.Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        if (bitmap != null) {
                            // getByteCount is width × height × bytes per pixel; a 2048×1280
                            // ARGB_8888 bitmap gives 2048×1280×4 = 10,485,760 bytes.
                            int size = bitmap.getByteCount();
                            // The threshold is 10×1024×1024 = 10,485,760 bytes, so the 2048×1280
                            // example reaches it exactly and is reported.
                            if (size >= 10 * 1024 * 1024) {
                                // The same "url:…,size:…" text is written to Bugly's log and sent
                                // as a LargeImage event through MemeReporter.
                                com.tencent.bugly.crashreport.BuglyLog.w("LargeImage", "url:" + model.toString() + ",size:" + size);
                                com.welnotix.android.cloudapi.data.EventParam param = new com.welnotix.android.cloudapi.data.EventParam();
                                param.setEvent("LargeImage-10");
                                param.setEvent_type("LargeImage");
                                param.setContent("url:" + model.toString() + ",size:" + size);
                                com.welnotix.android.framework.utils.report.MemeReporter.getInstance().reportInfo(param);
                            }
                        }
                    }
                    // Returning false lets Glide still set the drawable on the view after the
                    // report.
                    return false;
                }
            });

            // Both must equal MAX_VALUE to skip the override; if only one does, override still
            // receives MAX_VALUE for that side.
            if (width == Integer.MAX_VALUE && height == Integer.MAX_VALUE) {
                if (listener != null) {
                    request.dontAnimate().addListener(listener).into(iv);
                } else {
                    request.dontAnimate().into(iv);
                }
            } else {
                if (listener != null) {
                    request.override(width, height).dontAnimate().addListener(listener).into(iv);
                } else {
                    request.override(width, height).dontAnimate().into(iv);
                }
            }
        } catch (Exception e) {
            // Any exception while building the request is only logged by message, so the caller
            // gets no signal and the view keeps its current content.
            com.welnotix.android.sdk.lib.util.LogUtils.logError(TAG, e.getMessage());
        }
    }

    public static void loadIntoViewWithPlaceholder(android.view.View view, String url, int resId) {
        // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image is requested at its
        // original size.
        loadIntoView(view, url, Integer.MIN_VALUE, Integer.MIN_VALUE, resId, true);
    }
    
    /**
     * 指定尺寸加载
     */
    public static void loadSizedDefault(ImageView iv, String imgUrl, int width, int height, int resId) {
        // Same behavior as loadSized, with transition enabled.
        loadSized(iv, imgUrl, width, height, resId);
    }

    /**
     * 获取图片本地路径，结果在主线程回调
     */
    public static void fetchImagePath(final Context context, final String imgUrl, final ImagePathCallback callback) {
        // Delivers the path later on the UI thread, never as a return value.
        try {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // submit().get() blocks this worker thread until Glide has the file on disk or
                    // fails.
                    try {
                        // 阻塞获取，运行在工作线程
                        final File file = GlideApp.with(context)
                                .asFile()
                                .load(imgUrl)
                                .submit()
                                .get();

                        // 在主线程回调 callback
                        Activity activity = ActivityManager.getInstance().getTopActivity();
                        // If there is no top activity or it is finishing, the callback is never
                        // called, neither with the path nor with null.
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.setImagePath(file.getPath());
                                    }
                                }
                            });
                        }
                        
                    } catch (Exception e) {
                        // 失败时回调空路径
                        Activity activity = ActivityManager.getInstance().getTopActivity();
                        // The failure path has the same activity guard, so a failure while no
                        // activity is alive also goes unreported.
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.setImagePath(null);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If execute itself throws, the callback runs at once on the caller's thread with
            // null.
            if (callback != null) {
                callback.setImagePath(null);
            }
        }
    }
    
    /**
     * 获取 Bitmap
     */
    public static Bitmap loadBitmap(Context ctx, String url) {
        // MIN_VALUE for both sides requests the original size.
        return loadBitmapSized(ctx, url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static Bitmap loadBitmapSized(Context ctx, String url, int w, int h) {
        Bitmap bitmap = null;
        try {
            // The ImageView is created here and never attached to a window; it only serves as the
            // target.
            ImageView view = new ImageView(ctx); // 壳子
            GlideApp.with(ctx).load(url).override(w, h).into(view);

            // 只有图片已设置到 ImageView 上时才能取到
            Drawable d = view.getDrawable();
            if (d != null) {
                // A drawable that is not a BitmapDrawable makes this cast throw; the exception is
                // caught below and null is returned.
                bitmap = ((BitmapDrawable)d).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 同步获取 Bitmap，需在工作线程调用
     */
    public static Bitmap fetchBitmap(Context context, String url) {
        // MIN_VALUE for both sides asks for the original size.
        return fetchBitmapSized(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static Bitmap fetchBitmapSized(Context context, String url, int w, int h) {
        Bitmap result = null;
        try {
            // get() blocks the calling thread; any failure, including interruption or a call from
            // the main thread that Glide refuses to block, is logged and results in null.
            result = GlideApp.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(w, h)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            com.welnotix.android.sdk.lib.util.LogUtils.logError(TAG, "getBitmap failed" + e.getMessage());
        }
        return result;
    }

    /**
     * 按最小边裁剪成正方形
     */
    public static Bitmap cropToSquare(Bitmap source, int targetSize) {
        // A null source gives null.
        if (source == null) return null;
        // scale = min(minSize, targetSize) / minSize, so the crop is only ever shrunk: a 400×300
        // source with target 150 gives 150/300 = 0.5, and with target 500 it gives 1.
        int minSize = Math.min(source.getWidth(), source.getHeight());
        float scale = (float)(Math.min(minSize, targetSize)) / minSize;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        
        // 居中裁剪
        int x = 0, y = 0;
        // The crop window is centered on the longer side; for 400×300, x = 200 − 150 = 50 and y =
        // 0, so the 300×300 square from (50,0) becomes a 150×150 result at scale 0.5.
        if (source.getWidth() >= source.getHeight()) {
            x = source.getWidth() / 2 - source.getHeight() / 2;
        } else {
            y = source.getHeight() / 2 - source.getWidth() / 2;
        }
        
        Bitmap result = null;
        try {
            // createBitmap crops and scales in one step through the matrix, with filtering
            // enabled.
            result = Bitmap.createBitmap(source, x, y, minSize, minSize, matrix, true);
            // The source's alpha flag is copied only when hasHoneycombMR1 returns true.
            if (SDKVersionUtils.hasHoneycombMR1()) {
                result.setHasAlpha(source.hasAlpha());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The outcome comes through listener; the return value is the file only if the future already
     * reports done when it is checked, so a null return doesn't mean the download failed.
     */
    public static File downloadImage(String imgUrl, final ImageUtils.ImageListener<File> listener) {
        File result = null;
        try {
            com.welnotix.android.sdk.lib.util.LogUtils.logVerbose(TAG, "loadImage imgUrl = " + imgUrl);
            // Uses the application context, so the request is not bound to any activity's
            // lifecycle.
            FutureTarget<File> future = GlideApp.with(BaseApplication.getApplication())
                    .asFile()
                    .load(imgUrl)
                    .centerCrop()
                    .addListener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // onFailure has no argument; the GlideException is not passed on.
                            if (listener != null) {
                                listener.onFailure();
                            }
                            com.welnotix.android.sdk.lib.util.LogUtils.logVerbose(TAG, "loadImage onResourceReady---");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, com.bumptech.glide.request.target.Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // onSuccess receives the cached File before the path is logged.
                            if (listener != null) {
                                listener.onSuccess(resource);
                            }
                            com.welnotix.android.sdk.lib.util.LogUtils.logVerbose(TAG, "loadImage onResourceReady---" + resource.getAbsolutePath());
                            return false;
                        }
                    })
                    .submit();
            // isDone is checked once, immediately after submit; get() is called only then, so this
            // never waits.
            if (future.isDone()) {
                result = future.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 加载本地资源图片
     */
    public static void fetchBitmapPlaceholder(ImageView imageView, int resId) {
        // Loads a drawable id with the view's context; unlike loadResource, there is no activity
        // check.
        GlideApp.with(imageView.getContext())
                .asDrawable()
                .load(resId)
                .centerCrop()
                .into(imageView);
    }
    
    /**
     * 加载本地资源 (常用 drawable id)
     */
    public static void loadResource(ImageView imageView, int resId) {
        // getActivityFromContext must return an activity here; a null result makes isDestroyed
        // throw NullPointerException, which nothing catches.
        if (ActivityManager.getActivityFromContext(imageView.getContext()).isDestroyed()) return;
        
          // The same resId is the model and is also passed to both a and c.
          GlideApp.with(imageView.getContext())
                .load(resId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .placeholder(resId)
                .error(resId)
                .into(imageView);
    }
    
    public static void loadResourceSized(ImageView imageView, int resId, int w, int h) {
          // No destroyed-activity check and no a/c resource, unlike loadResource; w and h go
          // straight to override.
          GlideApp.with(imageView.getContext())
                .load(resId)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(w, h)
                .into(imageView);
    }

    /**
     * 停止加载，回收内存
     */
    public static void clearImage(ImageView imageView) {
        // Cancels any pending load for this view and releases the resources Glide held for it.
        GlideApp.with(imageView.getContext()).clear(imageView);
    }

    /**
     * 以 ARGB_8888 格式加载
     */
    public static void loadArgb8888(ImageView imageView, String url, int res) {
        // Decoding prefers ARGB_8888 through the applied RequestOptions; res is passed to both a
        // and c.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                .load(url)
                .centerCrop()
                .placeholder(res)
                .error(res)
                .into(imageView);
    }
    
    /**
     * 指定缓存策略加载
     */
    public static void loadWithCacheStrategy(ImageView imageView, String url, int res, DiskCacheStrategy strategy) {
        // The disk cache strategy is chosen by the caller; the rest matches loadArgb8888 without
        // the format option.
        GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(strategy)
                .centerCrop()
                .placeholder(res)
                .error(res)
                .into(imageView);
    }
    
    public static void loadWithCacheStrategyOption(ImageView imageView, String url, int res, DiskCacheStrategy strategy, boolean noAnim) {
            // noAnim is passed straight into d(...), and the caller's strategy follows it.
            GlideApp.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(noAnim)
                .diskCacheStrategy(strategy)
                .dontAnimate()
                .placeholder(res)
                .error(res)
                .into(imageView);
    }

    /**
     * 图片高斯模糊加载
     */
    public static void loadBlurred(ImageView imageView, int resId, int blurRadius, int imageResId) {
        // Activity 已销毁时不再发起加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The destroyed check only runs from JELLY_BEAN_MR1 on, where Activity.isDestroyed
            // exists; a null activity here would throw.
            Activity activity = ActivityManager.getActivityFromContext(imageView.getContext());
            if (activity.isDestroyed()) {
                return;
            }
        }
        // MultiTransformation applies its parts in order, so the image is center-cropped before
        // MemeBlurTransformation runs with blurRadius and 2.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(
                new CenterCrop(),
                new MemeBlurTransformation(blurRadius, 2)
        );
        
        // resId is the loaded model; imageResId goes to a(int) and 0.1f to a(float).
        GlideApp.with(imageView)
                .load(resId)
                .thumbnail(0.1f)
                .placeholder(imageResId)
                .transform(transformation)
                .into(imageView);
    }
    
    /**
     * URL 模糊加载
     */
    public static void loadBlurredUrl(final ImageView iv, String imgUrl, int blurRadius, int w, int h, int resId) {
        // Unlike loadBlurred, there is no API-level guard around isDestroyed here.
        if (ActivityManager.getActivityFromContext(iv.getContext()).isDestroyed()) return;
        
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(
                new CenterCrop(),
                new MemeBlurTransformation(blurRadius, 2)
        );

        // Loads imgUrl through the a() chain with the same crop-then-blur order and 0.1f as
        // loadBlurred.
        GlideApp.with(iv)
                .asBitmap()
                .load(imgUrl)
                .thumbnail(0.1f)
                .transform(transformation)
                .into(iv);
    }

    /**
     * 较强的高斯模糊加载
     */
    public static void loadBlurredStrong(ImageView imageView, int resId, int blurRadius, int imageResId) {
        // Same crop-then-blur chain, but MemeBlurTransformation gets 8 instead of 2, and there is
        // no destroyed-activity check.
        MultiTransformation<Bitmap> transformation = new MultiTransformation<>(
                new CenterCrop(),
                new MemeBlurTransformation(blurRadius, 8)
        );
        GlideApp.with(imageView)
                .asBitmap()
                .load(resId)
                .skipMemoryCache(true)
                .placeholder(imageResId)
                .error(imageResId)
                .transform(transformation)
                .into(imageView);
    }
    
    /**
     * Several suffixed names share one value, e.g. PIC_136_A, PIC_136_G and PIC_136_H are all 136,
     * so a value alone can't tell which name was used.
     */
    public static class PicWithParams {
        public static final int PIC_98 = 98;
        public static final int PIC_136_A = 136;
        public static final int PIC_136_G = 136;
        public static final int PIC_136_H = 136;
        public static final int PIC_280_C = 280;
        public static final int PIC_280_D = 280;
        public static final int PIC_280_E = 280;
        public static final int PIC_280_I = 280;
        public static final int PIC_351 = 351;
        public static final int PIC_560 = 560;
    }

    
    // 图片 URL 构造
    
    public static String withThumbnailWidth(String imgUrl, int len) {
        // Only URLs accepted by isResourceHost are changed; a resource-host URL with len 360
        // becomes imgUrl + "?imageView2/2/w/360", and any other URL is returned as is.
        if (isResourceHost(imgUrl)) {
            return imgUrl + "?imageView2/2/w/" + len;
        }
        return imgUrl;
    }
    
    public static String withSmallThumbnail(String imgUrl) {
        // Widths used by the three presets: 360 here, 720 for large, 480 for medium.
        return withThumbnailWidth(imgUrl, 360);
    }

    public static String withLargeThumbnail(String imgUrl) { 
        return withThumbnailWidth(imgUrl, 720); 
    }

    public static String withMediumThumbnail(String imgUrl) { 
        return withThumbnailWidth(imgUrl, 480); 
    }

    public static String withVideoFrame(String imgUrl, int len) {
        if (isResourceHost(imgUrl)) {
            // With len 326 a resource-host URL gets "?vframe/jpg/offset/1/w/326" appended; other
            // URLs are returned as is.
            return imgUrl + "?vframe/jpg/offset/1/w/" + len;
        }
        return imgUrl;
    }

    public static String withVideoFrameSmall(String imgUrl) {
        return withVideoFrame(imgUrl, 326);
    }

    public static String withVideoFrameLarge(String imgUrl) {
        return withVideoFrame(imgUrl, 720);
    }

    private static boolean isResourceHost(String url) {
        // A null URL returns false; only the http and https forms of this one prefix match.
        return url != null && (url.startsWith("http://res.media-cdn.example") || url.startsWith("https://res.media-cdn.example"));
    }

    // 自定义回调接口
    public interface ImagePathCallback {
        /**
         * Receives the cached file path, or null when fetchImagePath fails.
         */
        void setImagePath(String path);
    }

    /**
     * Result callback used by downloadImage: onSuccess gets the downloaded resource, onFailure
     * takes no details.
     */
    public interface ImageListener<T> {
        void onSuccess(T resource);
        void onFailure();
    }

    /**
     * For a view that is not an ImageView (a layout showing a picture behind its children): the
     * image becomes the view's background, with resId shown while loading and when loading fails.
     */
    public static void loadWithPlaceholder(final android.view.View view, String imgUrl, int resId) {
        if (view == null) return;
        view.setBackgroundResource(resId);
        GlideApp.with(view).load(imgUrl).placeholder(resId).error(resId)
                .into(new com.bumptech.glide.request.target.CustomViewTarget<android.view.View, Drawable>(view) {
                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                        view.setBackground(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            view.setBackground(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }
}
