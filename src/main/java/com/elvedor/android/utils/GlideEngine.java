/*
 * The PictureSelector image engine of the app: loads the picker's previews, folder covers and
 * grid thumbnails with Glide. One shared instance.
 */
package com.elvedor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements ImageEngine {

    /**
     * volatile so a thread that sees a non-null instance outside the lock also sees it fully
     * built, which the double check in getInstance relies on.
     */
    private static volatile GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from building two engines.
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static GlideEngine createGlideEngine() {
        return getInstance();
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads a preview; long pictures go to the subsampling view, others to the plain image view. */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Decoded as a Bitmap so its width and height can be compared and the same bitmap handed
        // to either view.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (callback != null) callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) callback.onHideLoading();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) callback.onHideLoading();
                // Long means taller than three times its width: 400x1500 is long (1500 > 1200),
                // 400x1000 is not. The width check keeps a zero-width bitmap out of the long
                // branch.
                boolean longImage = resource.getWidth() > 0 && resource.getHeight() > resource.getWidth() * 3;
                if (longImage && longImageView != null) {
                    longImageView.setVisibility(View.VISIBLE);
                    // Hiding the plain view leaves only one of the two views showing.
                    imageView.setVisibility(View.GONE);
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    // Without a long view every picture, long or not, lands in the plain view.
                    if (longImageView != null) longImageView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }
            }

            // Left empty; this target keeps no reference of its own to the bitmap.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Folder covers are decoded at 180x180 and center-cropped, so the picture fills the square
        // without being stretched.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid cells work the same way at 200x200.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
