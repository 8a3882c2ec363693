/*
 * The app's typed Glide request builder (what Glide's generated API would give): every option
 * and load call returns a GlideRequest again, so chains started from GlideApp/GlideRequests keep
 * this type. Built by GlideRequests.
 */
package com.welnotix.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Each override below only narrows the return type by a cast. The superclass hands back this
 * builder or a clone of it, and a clone keeps the runtime class GlideRequest, so the cast holds.
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  // Used when the resource type changes. It keeps the other builder's settings under a new
  // transcode class, as getDownloadOnlyRequest does for File.
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  // Starts a fresh request bound to a RequestManager, whose lifecycle pauses and clears the load.
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  @CheckResult
  @NonNull
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // Used for download-only loads. The result fetches the source into the disk cache and yields
    // the File, with the fixed download-only options applied over this request's settings.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(float value) {
    // Scales the target size before decoding. Glide rejects multipliers outside 0 to 1.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    // Together with useAnimationPool below, this chooses which Glide executor runs the source
    // fetch: an unbounded pool, or the pool meant for animations.
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    // With true, the request fails instead of fetching when neither the memory cache nor the disk
    // cache holds the resource.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
    // Chooses whether source data, the transformed resource, both or neither are written to disk.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> priority(Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
    // A placeholder shows while loading, a fallback when the model is null, and an error image
    // when the load fails. Each takes either a drawable or a resource id.
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(int id) {
    return (GlideRequest<TranscodeType>) super.placeholder(id);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(int id) {
    return (GlideRequest<TranscodeType>) super.fallback(id);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(int id) {
    return (GlideRequest<TranscodeType>) super.error(id);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
    // Theme used to resolve resource-id drawables such as the placeholder and error images.
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    // Skips the in-memory cache for both reading and writing this resource.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Decodes at this exact size instead of the target's measured size. override(int) below uses
    // one value for both width and height.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> signature(Key key) {
    // Mixed into the request's cache keys, so a changed key misses entries cached for the same
    // model.
    return (GlideRequest<TranscodeType>) super.signature(key);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> decode(Class<?> clazz) {
    // Sets the resource class to decode into before transcoding.
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
    // encodeFormat, and encodeQuality from 0 to 100, apply when transformed bitmaps are written to
    // the disk cache.
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
    // Picks a video frame by its time in microseconds.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> format(DecodeFormat format) {
    // Preferred bitmap pixel format for decoding.
    return (GlideRequest<TranscodeType>) super.format(format);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Keeps bitmaps out of hardware memory so that software canvases can draw or read them.
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> timeout(int timeoutMs) {
    // Timeout in milliseconds for the network fetch.
    return (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms apply only when the decoded resource supports the transform. The plain
    // forms fail on resource types they cannot transform.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
    // Replaces the bitmap transformation. optionalTransform below skips resource types the
    // transformation cannot apply to.
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    // Removes every transformation, including the default one an ImageView's scale type would add.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    // Disables animation of animated resources.
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
    // Merges the given options over the current ones; later values win.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
    // Transition that runs when the resource replaces the placeholder.
    return (GlideRequest<TranscodeType>) super.transition(options);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) {
    // listener replaces any listeners set before it. addListener appends one, so several listeners
    // can watch the same load.
    return (GlideRequest<TranscodeType>) super.listener(listener);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> builder) {
    // Error fallbacks given as whole requests. The builder or model runs only when this primary
    // request fails.
    return (GlideRequest<TranscodeType>) super.error(builder);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(Object model) {
    return (GlideRequest<TranscodeType>) super.error(model);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnail) {
    // Thumbnails load alongside the main request and show until it finishes. The float form reuses
    // this request at a size fraction between 0 and 1.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnail);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(Object model) {
    // Every load overload records the model and returns the same typed builder. load(Integer)
    // takes a resource id.
    return (GlideRequest<TranscodeType>) super.load(model);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(Integer id) {
    return (GlideRequest<TranscodeType>) super.load(id);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> load(byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    // Copies this request's options, so variants can be built from a shared base without changing
    // it.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
