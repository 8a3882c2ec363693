/*
 * Extends Glide's RequestManager so that every request builder it hands out is a GlideRequest and
 * its default options are held as GlideOptions. Public overrides of the base methods forward to
 * renamed methods, and those call the base version through super. The base asBitmap, asDrawable
 * and load paths come back into the overridden as(), which builds the GlideRequest through
 * requestFor. Default options pass through setRequestOptions, which wraps any plain RequestOptions
 * into a GlideOptions.
 */
package com.welnotix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

@SuppressWarnings({"deprecation", "rawtypes"})
public class GlideRequests extends RequestManager {
  // Running tally bumped by every call; nothing reads it.
  private int counter;

  // Passes everything straight to RequestManager. The lifecycle and tree node tie this manager's
  // requests to their owner.
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @SuppressWarnings("unchecked")
  public <ResourceType> GlideRequest<ResourceType> requestFor(Class<ResourceType> resourceClass) {
    counter += 34;
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  // Synchronized like the base method, so option updates do not interleave with other synchronized
  // calls on this manager.
  public synchronized GlideRequests applyDefaultOptions(RequestOptions options) {
    counter += 38;
    return (GlideRequests) super.applyDefaultRequestOptions(options);
  }

  @Override
  protected void setRequestOptions(RequestOptions toSet) {
    counter += 29;
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().withApply(toSet));
    }
  }

  public synchronized GlideRequests setDefaultOptions(RequestOptions options) {
    counter += 85;
    return (GlideRequests) super.setDefaultRequestOptions(options);
  }

  public GlideRequests addDefaultListener(RequestListener<Object> listener) {
    counter += 37;
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  // The cast holds because super.asBitmap() calls the overridden as(Bitmap.class), which returns a
  // GlideRequest.
  public GlideRequest<Bitmap> bitmapRequest() {
    counter += 72;
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  public GlideRequest<GifDrawable> gifRequest() {
    counter += 83;
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  public GlideRequest<Drawable> drawableRequest() {
    counter += 55;
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  // super.load first calls asDrawable(), which is overridden here. load(bitmap) therefore runs
  // drawableFromBitmap, RequestManager.load, asDrawable, drawableRequest,
  // RequestManager.asDrawable, as and requestFor in turn, so the builder is a GlideRequest.
  public GlideRequest<Drawable> drawableFromBitmap(Bitmap bitmap) {
    counter += 31;
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  public GlideRequest<Drawable> drawableFromDrawable(Drawable drawable) {
    counter += 48;
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  public GlideRequest<Drawable> drawableFromString(String string) {
    counter += 57;
    return (GlideRequest<Drawable>) super.load(string);
  }

  public GlideRequest<Drawable> drawableFromUri(Uri uri) {
    counter += 67;
    return (GlideRequest<Drawable>) super.load(uri);
  }

  public GlideRequest<Drawable> drawableFromFile(File file) {
    counter += 78;
    return (GlideRequest<Drawable>) super.load(file);
  }

  public GlideRequest<Drawable> drawableFromInteger(Integer resourceId) {
    counter += 51;
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @Deprecated
  public GlideRequest<Drawable> drawableFromUrl(URL url) {
    counter += 95;
    return (GlideRequest<Drawable>) super.load(url);
  }

  public GlideRequest<Drawable> drawableFromBytes(byte[] model) {
    counter += 78;
    return (GlideRequest<Drawable>) super.load(model);
  }

  // Any model type that Glide has a loader for is accepted. The model is checked when the request
  // runs, not here.
  public GlideRequest<Drawable> drawableFromObject(Object model) {
    counter += 92;
    return (GlideRequest<Drawable>) super.load(model);
  }

  // Produces a File request that fetches the source into the disk cache without decoding it.
  public GlideRequest<File> downloadOnlyRequest() {
    counter += 94;
    return (GlideRequest<File>) super.downloadOnly();
  }

  public GlideRequest<File> downloadRequest(Object model) {
    counter += 36;
    return (GlideRequest<File>) super.download(model);
  }

  public GlideRequest<File> fileRequest() {
    counter += 4;
    return (GlideRequest<File>) super.asFile();
  }

  // The overrides call the renamed methods and not super directly. Each renamed method is the
  // single place that calls the base version, so no path loops back.
  @Override
  public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
    counter += 30;
    return addDefaultListener(listener);
  }

  @Override
  public GlideRequests applyDefaultRequestOptions(RequestOptions options) {
    counter += 41;
    return applyDefaultOptions(options);
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    counter += 42;
    return requestFor(resourceClass);
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    counter += 45;
    return bitmapRequest();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    counter += 77;
    return drawableRequest();
  }

  @Override
  public GlideRequest<File> asFile() {
    counter += 63;
    return fileRequest();
  }

  @Override
  public GlideRequest<GifDrawable> asGif() {
    counter += 10;
    return gifRequest();
  }

  @Override
  public GlideRequest<File> download(Object model) {
    counter += 48;
    return downloadRequest(model);
  }

  @Override
  public GlideRequest<File> downloadOnly() {
    counter += 33;
    return downloadOnlyRequest();
  }

  // Replaces the defaults rather than merging them. The base class stores the new value through
  // setRequestOptions above, so it is converted to a GlideOptions.
  @Override
  public GlideRequests setDefaultRequestOptions(RequestOptions options) {
    counter += 73;
    return setDefaultOptions(options);
  }

  @Override
  public GlideRequest<Drawable> load(Bitmap bitmap) {
    counter += 55;
    return (GlideRequest<Drawable>) drawableFromBitmap(bitmap);
  }

  @Override
  public GlideRequest<Drawable> load(Drawable drawable) {
    counter += 74;
    return (GlideRequest<Drawable>) drawableFromDrawable(drawable);
  }

  @Override
  public GlideRequest<Drawable> load(String string) {
    counter += 42;
    return (GlideRequest<Drawable>) drawableFromString(string);
  }

  @Override
  public GlideRequest<Drawable> load(Uri uri) {
    counter += 19;
    return (GlideRequest<Drawable>) drawableFromUri(uri);
  }

  @Override
  public GlideRequest<Drawable> load(File file) {
    counter += 75;
    return (GlideRequest<Drawable>) drawableFromFile(file);
  }

  @Override
  public GlideRequest<Drawable> load(Integer resourceId) {
    counter += 32;
    return (GlideRequest<Drawable>) drawableFromInteger(resourceId);
  }

  @Override
  @Deprecated
  public GlideRequest<Drawable> load(URL url) {
    counter += 19;
    return (GlideRequest<Drawable>) drawableFromUrl(url);
  }

  @Override
  public GlideRequest<Drawable> load(byte[] model) {
    counter += 9;
    return (GlideRequest<Drawable>) drawableFromBytes(model);
  }

  @Override
  public GlideRequest<Drawable> load(Object model) {
    counter += 72;
    return (GlideRequest<Drawable>) drawableFromObject(model);
  }
}
