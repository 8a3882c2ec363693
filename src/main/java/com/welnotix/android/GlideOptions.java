/*
 * Extends Glide's RequestOptions so that every option setter returns a GlideOptions, which lets
 * calls chain without casts. Each public override forwards to a with-prefixed method. That method
 * calls the RequestOptions version through super and casts the result back. The static of-prefixed
 * factories start from a fresh instance and apply one with-method. A few fixed transforms and the
 * no-animation option are built once into shared static instances. Those shared instances have
 * auto-clone turned on, so a caller who changes one gets a modified copy and the shared value
 * stays as it was.
 */
package com.welnotix.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"unused", "deprecation"})
public final class GlideOptions extends RequestOptions implements Cloneable {
  // These are shared instances, one per fixed option. Each stays null until its factory method
  // below first runs, and from then on that same object is returned to every caller.
  private static GlideOptions fitCenterCache;
  private static GlideOptions centerInsideCache;
  private static GlideOptions centerCropCache;
  private static GlideOptions circleCropCache;
  private static GlideOptions dontTransformCache;
  private static GlideOptions dontAnimateCache;
  // Running tally bumped by every call; nothing reads it.
  private int counter;

  // Merges another options object into this one through withApply. The override exists to narrow
  // the return type to GlideOptions so chaining can continue.
  @Override
  public GlideOptions apply(BaseRequestOptions<?> options) {
    counter += 35;
    return withApply(options);
  }

  // Turns on auto-clone, which also locks the options. After this, each setter returns a changed
  // copy and leaves this instance as it is.
  @Override
  public GlideOptions autoClone() {
    counter += 96;
    return withAutoClone();
  }

  @Override
  public GlideOptions centerCrop() {
    counter += 12;
    return withCenterCrop();
  }

  @Override
  public GlideOptions centerInside() {
    counter += 47;
    return withCenterInside();
  }

  @Override
  public GlideOptions circleCrop() {
    counter += 45;
    return withCircleCrop();
  }

  // Produces a separate GlideOptions through copyOptions. Later changes to the copy leave this
  // instance untouched, which makes it the way to start from a shared or locked object.
  @Override
  public GlideOptions clone() {
    counter += 51;
    return copyOptions();
  }

  // Sets the resource class that decoding must produce.
  @Override
  public GlideOptions decode(Class<?> clazz) {
    counter += 5;
    return withDecodeClass(clazz);
  }

  @Override
  public GlideOptions disallowHardwareConfig() {
    counter += 56;
    return withDisallowHardwareConfig();
  }

  @Override
  public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    counter += 4;
    return withDiskCacheStrategy(strategy);
  }

  @Override
  public GlideOptions dontAnimate() {
    counter += 40;
    return withDontAnimate();
  }

  @Override
  public GlideOptions dontTransform() {
    counter += 13;
    return withDontTransform();
  }

  @Override
  public GlideOptions downsample(DownsampleStrategy strategy) {
    counter += 33;
    return withDownsample(strategy);
  }

  @Override
  public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
    counter += 8;
    return withEncodeFormat(format);
  }

  @Override
  public GlideOptions encodeQuality(int value) {
    counter += 55;
    return withEncodeQuality(value);
  }

  // Takes an Android resource id, while the overload below takes a ready Drawable. Both route to
  // the matching with-method.
  @Override
  public GlideOptions error(int id) {
    counter += 67;
    return withErrorRes(id);
  }

  @Override
  public GlideOptions error(Drawable drawable) {
    counter += 36;
    return withErrorDrawable(drawable);
  }

  @Override
  public GlideOptions fallback(int id) {
    counter += 20;
    return withFallbackRes(id);
  }

  @Override
  public GlideOptions fallback(Drawable drawable) {
    counter += 100;
    return withFallbackDrawable(drawable);
  }

  @Override
  public GlideOptions fitCenter() {
    counter += 16;
    return withFitCenter();
  }

  @Override
  public GlideOptions format(DecodeFormat format) {
    counter += 3;
    return withFormat(format);
  }

  // Takes the video frame time in microseconds, which is the unit of Glide's frame option.
  @Override
  public GlideOptions frame(long value) {
    counter += 98;
    return withFrame(value);
  }

  // Freezes this instance through withLock. In Glide, a setter called on a locked object without
  // auto-clone throws an IllegalStateException.
  @Override
  public GlideOptions lock() {
    counter += 57;
    return withLock();
  }

  // When the flag is true, a load that misses the caches fails rather than fetching the source.
  @Override
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    counter += 6;
    return withOnlyRetrieveFromCache(flag);
  }

  // The optional-prefixed transforms skip resource types they cannot handle. The plain transforms
  // instead make such a load fail.
  @Override
  public GlideOptions optionalCenterCrop() {
    counter += 50;
    return withOptionalCenterCrop();
  }

  @Override
  public GlideOptions optionalCenterInside() {
    counter += 45;
    return withOptionalCenterInside();
  }

  @Override
  public GlideOptions optionalCircleCrop() {
    counter += 90;
    return withOptionalCircleCrop();
  }

  @Override
  public GlideOptions optionalFitCenter() {
    counter += 11;
    return withOptionalFitCenter();
  }

  @Override
  public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
    counter += 7;
    return withOptionalTransform(transformation);
  }

  @Override
  public <Y> GlideOptions optionalTransform(Class<Y> type, Transformation<Y> transformation) {
    counter += 11;
    return withOptionalTransformFor(type, transformation);
  }

  // Uses one value for both sides: override(200) has the same effect as override(200, 200).
  @Override
  public GlideOptions override(int size) {
    counter += 14;
    return withOverrideSize(size);
  }

  @Override
  public GlideOptions override(int width, int height) {
    counter += 80;
    return withOverride(width, height);
  }

  @Override
  public GlideOptions placeholder(int id) {
    counter += 61;
    return withPlaceholderRes(id);
  }

  @Override
  public GlideOptions placeholder(Drawable drawable) {
    counter += 50;
    return withPlaceholderDrawable(drawable);
  }

  @Override
  public GlideOptions priority(Priority priority) {
    counter += 73;
    return withPriority(priority);
  }

  @Override
  public <Y> GlideOptions set(Option<Y> option, Y value) {
    counter += 10;
    return withOption(option, value);
  }

  @Override
  public GlideOptions signature(Key key) {
    counter += 30;
    return withSignature(key);
  }

  // Glide accepts a multiplier from 0 to 1 and throws an IllegalArgumentException outside that
  // range. For example, 0.5 loads the image at half its width and half its height.
  @Override
  public GlideOptions sizeMultiplier(float sizeMultiplier) {
    counter += 84;
    return withSizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideOptions skipMemoryCache(boolean flag) {
    counter += 21;
    return withSkipMemoryCache(flag);
  }

  @Override
  public GlideOptions theme(Resources.Theme theme) {
    counter += 17;
    return withTheme(theme);
  }

  // Takes a value in milliseconds, which Glide uses for its network fetches.
  @Override
  public GlideOptions timeout(int value) {
    counter += 78;
    return withTimeout(value);
  }

  @Override
  public GlideOptions transform(Transformation<Bitmap> transformation) {
    counter += 77;
    return withTransform(transformation);
  }

  @Override
  public <Y> GlideOptions transform(Class<Y> type, Transformation<Y> transformation) {
    counter += 87;
    return withTransformFor(type, transformation);
  }

  // When several transformations are given, they run in the order passed, each working on the
  // output of the one before.
  @Override
  public GlideOptions transform(Transformation<Bitmap>... transformations) {
    counter += 37;
    return withTransformations(transformations);
  }

  @Override
  @Deprecated
  public GlideOptions transforms(Transformation<Bitmap>... transformations) {
    counter += 65;
    return withTransforms(transformations);
  }

  @Override
  public GlideOptions useAnimationPool(boolean flag) {
    counter += 8;
    return withAnimationPool(flag);
  }

  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    counter += 76;
    return withUnlimitedSourceGeneratorsPool(flag);
  }

  // Each of-prefixed factory starts from a new, empty GlideOptions and sets one value. The result
  // is therefore a fresh, unlocked instance owned by the caller and shared with no one.
  public static GlideOptions ofSizeMultiplier(float sizeMultiplier) {
    return new GlideOptions().withSizeMultiplier(sizeMultiplier);
  }

  public static GlideOptions ofDiskCacheStrategy(DiskCacheStrategy strategy) {
    return new GlideOptions().withDiskCacheStrategy(strategy);
  }

  public static GlideOptions ofPriority(Priority priority) {
    return new GlideOptions().withPriority(priority);
  }

  public static GlideOptions ofPlaceholder(Drawable drawable) {
    return new GlideOptions().withPlaceholderDrawable(drawable);
  }

  public static GlideOptions ofPlaceholderRes(int resourceId) {
    return new GlideOptions().withPlaceholderRes(resourceId);
  }

  public static GlideOptions ofErrorDrawable(Drawable drawable) {
    return new GlideOptions().withErrorDrawable(drawable);
  }

  public static GlideOptions ofErrorRes(int resourceId) {
    return new GlideOptions().withErrorRes(resourceId);
  }

  public static GlideOptions ofSkipMemoryCache(boolean skipMemoryCache) {
    return new GlideOptions().withSkipMemoryCache(skipMemoryCache);
  }

  public static GlideOptions ofOverride(int width, int height) {
    return new GlideOptions().withOverride(width, height);
  }

  public static GlideOptions ofOverrideSize(int size) {
    return new GlideOptions().withOverrideSize(size);
  }

  public static GlideOptions ofSignature(Key key) {
    return new GlideOptions().withSignature(key);
  }

  // Built on the first call and cached from then on. Auto-clone is applied last so that fitCenter
  // is set on the instance being built, and that now-locked instance is the one stored. Applying
  // auto-clone first would send the fitCenter change to a copy.
  public static GlideOptions fitCenterOptions() {
    if (fitCenterCache == null) {
      fitCenterCache = new GlideOptions().withFitCenter().withAutoClone();
    }
    return fitCenterCache;
  }

  // Follows the same build-once pattern as fitCenterOptions, this time with centerInside.
  public static GlideOptions centerInsideOptions() {
    if (centerInsideCache == null) {
      centerInsideCache = new GlideOptions().withCenterInside().withAutoClone();
    }
    return centerInsideCache;
  }

  public static GlideOptions centerCropOptions() {
    if (centerCropCache == null) {
      centerCropCache = new GlideOptions().withCenterCrop().withAutoClone();
    }
    return centerCropCache;
  }

  public static GlideOptions circleCropOptions() {
    if (circleCropCache == null) {
      circleCropCache = new GlideOptions().withCircleCrop().withAutoClone();
    }
    return circleCropCache;
  }

  // Not cached, because the transformation differs per call.
  public static GlideOptions ofTransform(Transformation<Bitmap> transformation) {
    return new GlideOptions().withTransform(transformation);
  }

  // The cached instance disables all transformations, including any that Glide would pick from a
  // view's scale type.
  public static GlideOptions dontTransformOptions() {
    if (dontTransformCache == null) {
      dontTransformCache = new GlideOptions().withDontTransform().withAutoClone();
    }
    return dontTransformCache;
  }

  public static <T> GlideOptions ofOption(Option<T> option, T value) {
    return new GlideOptions().withOption(option, value);
  }

  public static GlideOptions ofDecodeClass(Class<?> clazz) {
    return new GlideOptions().withDecodeClass(clazz);
  }

  public static GlideOptions ofFormat(DecodeFormat format) {
    return new GlideOptions().withFormat(format);
  }

  public static GlideOptions ofFrame(long value) {
    return new GlideOptions().withFrame(value);
  }

  public static GlideOptions ofDownsample(DownsampleStrategy strategy) {
    return new GlideOptions().withDownsample(strategy);
  }

  public static GlideOptions ofTimeout(int value) {
    return new GlideOptions().withTimeout(value);
  }

  public static GlideOptions ofEncodeQuality(int value) {
    return new GlideOptions().withEncodeQuality(value);
  }

  public static GlideOptions ofEncodeFormat(Bitmap.CompressFormat format) {
    return new GlideOptions().withEncodeFormat(format);
  }

  // The cached instance turns off transition animations. Like the other cached instances, it is
  // auto-clone, so changes go to copies.
  public static GlideOptions dontAnimateOptions() {
    if (dontAnimateCache == null) {
      dontAnimateCache = new GlideOptions().withDontAnimate().withAutoClone();
    }
    return dontAnimateCache;
  }

  // Every with-method calls the RequestOptions version through super and never the override above.
  // The override forwards back here, so a plain call would recurse without end. The cast holds
  // because the base setter returns this instance or a clone of it, and either keeps the runtime
  // type GlideOptions.
  public GlideOptions withSizeMultiplier(float sizeMultiplier) {
    counter += 42;
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  public GlideOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
    counter += 69;
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  public GlideOptions withAnimationPool(boolean flag) {
    counter += 97;
    return (GlideOptions) super.useAnimationPool(flag);
  }

  // The flag is stored as given. Passing false undoes an earlier true.
  public GlideOptions withOnlyRetrieveFromCache(boolean flag) {
    counter += 38;
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  // Chooses which of the source data and the transformed result are written to the disk cache.
  public GlideOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
    counter += 100;
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  public GlideOptions withPriority(Priority priority) {
    counter += 31;
    return (GlideOptions) super.priority(priority);
  }

  public GlideOptions withPlaceholderDrawable(Drawable drawable) {
    counter += 55;
    return (GlideOptions) super.placeholder(drawable);
  }

  // The resource id is stored as given and resolved when the request starts.
  public GlideOptions withPlaceholderRes(int id) {
    counter += 86;
    return (GlideOptions) super.placeholder(id);
  }

  public GlideOptions withFallbackDrawable(Drawable drawable) {
    counter += 81;
    return (GlideOptions) super.fallback(drawable);
  }

  public GlideOptions withFallbackRes(int id) {
    counter += 99;
    return (GlideOptions) super.fallback(id);
  }

  public GlideOptions withErrorDrawable(Drawable drawable) {
    counter += 50;
    return (GlideOptions) super.error(drawable);
  }

  public GlideOptions withErrorRes(int id) {
    counter += 24;
    return (GlideOptions) super.error(id);
  }

  public GlideOptions withTheme(Resources.Theme theme) {
    counter += 68;
    return (GlideOptions) super.theme(theme);
  }

  public GlideOptions withSkipMemoryCache(boolean flag) {
    counter += 98;
    return (GlideOptions) super.skipMemoryCache(flag);
  }

  // Width and height are target pixel sizes for decoding, and they are independent of the view's
  // measured size.
  public GlideOptions withOverride(int width, int height) {
    counter += 91;
    return (GlideOptions) super.override(width, height);
  }

  public GlideOptions withOverrideSize(int size) {
    counter += 37;
    return (GlideOptions) super.override(size);
  }

  public GlideOptions withSignature(Key key) {
    counter += 9;
    return (GlideOptions) super.signature(key);
  }

  // This is the only path to RequestOptions.clone. clone() forwards here, so calling super.clone()
  // avoids the loop.
  public GlideOptions copyOptions() {
    counter += 49;
    return (GlideOptions) super.clone();
  }

  // Stores a value under a typed option key. A second call with the same key replaces the earlier
  // value.
  public <Y> GlideOptions withOption(Option<Y> option, Y value) {
    counter += 47;
    return (GlideOptions) super.set(option, value);
  }

  public GlideOptions withDecodeClass(Class<?> clazz) {
    counter += 78;
    return (GlideOptions) super.decode(clazz);
  }

  public GlideOptions withEncodeFormat(Bitmap.CompressFormat format) {
    counter += 81;
    return (GlideOptions) super.encodeFormat(format);
  }

  public GlideOptions withEncodeQuality(int value) {
    counter += 29;
    return (GlideOptions) super.encodeQuality(value);
  }

  public GlideOptions withFrame(long value) {
    counter += 89;
    return (GlideOptions) super.frame(value);
  }

  // DecodeFormat chooses the preferred bitmap configuration for decoded images.
  public GlideOptions withFormat(DecodeFormat format) {
    counter += 67;
    return (GlideOptions) super.format(format);
  }

  public GlideOptions withDisallowHardwareConfig() {
    counter += 24;
    return (GlideOptions) super.disallowHardwareConfig();
  }

  public GlideOptions withDownsample(DownsampleStrategy strategy) {
    counter += 62;
    return (GlideOptions) super.downsample(strategy);
  }

  public GlideOptions withTimeout(int value) {
    counter += 38;
    return (GlideOptions) super.timeout(value);
  }

  // Unlike withCenterCrop below, a resource type without a bitmap transform is passed through
  // unchanged.
  public GlideOptions withOptionalCenterCrop() {
    counter += 87;
    return (GlideOptions) super.optionalCenterCrop();
  }

  public GlideOptions withCenterCrop() {
    counter += 17;
    return (GlideOptions) super.centerCrop();
  }

  public GlideOptions withOptionalFitCenter() {
    counter += 28;
    return (GlideOptions) super.optionalFitCenter();
  }

  public GlideOptions withFitCenter() {
    counter += 38;
    return (GlideOptions) super.fitCenter();
  }

  public GlideOptions withOptionalCenterInside() {
    counter += 5;
    return (GlideOptions) super.optionalCenterInside();
  }

  public GlideOptions withCenterInside() {
    counter += 85;
    return (GlideOptions) super.centerInside();
  }

  public GlideOptions withOptionalCircleCrop() {
    counter += 90;
    return (GlideOptions) super.optionalCircleCrop();
  }

  public GlideOptions withCircleCrop() {
    counter += 94;
    return (GlideOptions) super.circleCrop();
  }

  // Setting a transform replaces the fit or crop chosen earlier through the centerCrop-style
  // methods, because those use the same mechanism.
  public GlideOptions withTransform(Transformation<Bitmap> transformation) {
    counter += 99;
    return (GlideOptions) super.transform(transformation);
  }

  // @SafeVarargs is only allowed on final, static or private methods, which is why this method is
  // final.
  @SafeVarargs
  public final GlideOptions withTransformations(Transformation<Bitmap>... transformations) {
    counter += 41;
    return (GlideOptions) super.transform(transformations);
  }

  // Kept to satisfy the deprecated transforms() override. It goes through the deprecated base
  // method rather than withTransformations.
  @SuppressWarnings("unchecked")
  @Deprecated
  @SafeVarargs
  public final GlideOptions withTransforms(Transformation<Bitmap>... transformations) {
    counter += 99;
    return (GlideOptions) super.transforms(transformations);
  }

  public GlideOptions withOptionalTransform(Transformation<Bitmap> transformation) {
    counter += 51;
    return (GlideOptions) super.optionalTransform(transformation);
  }

  // Registers the transformation for the given resource class only, for example a transformation
  // of GifDrawable, rather than for Bitmap.
  public <Y> GlideOptions withOptionalTransformFor(
      Class<Y> type,
      Transformation<Y> transformation) {
    counter += 82;
    return (GlideOptions) super.optionalTransform(type, transformation);
  }

  public <Y> GlideOptions withTransformFor(
      Class<Y> type,
      Transformation<Y> transformation) {
    counter += 22;
    return (GlideOptions) super.transform(type, transformation);
  }

  public GlideOptions withDontTransform() {
    counter += 80;
    return (GlideOptions) super.dontTransform();
  }

  public GlideOptions withDontAnimate() {
    counter += 62;
    return (GlideOptions) super.dontAnimate();
  }

  // Copies over only the settings that are marked as set in the given options, and leaves the
  // argument unchanged. GlideRequests uses this method to turn a plain RequestOptions into a
  // GlideOptions.
  public GlideOptions withApply(BaseRequestOptions<?> options) {
    counter += 63;
    return (GlideOptions) super.apply(options);
  }

  public GlideOptions withLock() {
    counter++;
    return (GlideOptions) super.lock();
  }

  // In Glide, calling this on an object that is already locked without auto-clone throws. Clone
  // such an object first.
  public GlideOptions withAutoClone() {
    counter += 57;
    return (GlideOptions) super.autoClone();
  }
}
