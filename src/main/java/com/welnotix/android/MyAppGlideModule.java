/*
 * Configures Glide for the app. applyOptions sizes the memory cache and bitmap pool to one screen
 * each, sets the decode format and a log level, and registerComponents sends every GlideUrl load
 * through an OkHttp-based loader. Because manifest parsing is off, only this module's settings
 * apply.
 */
package com.welnotix.android;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.welnotix.android.framework.utils.okhttp.OkHttpUrlLoader;

import java.io.InputStream;

public final class MyAppGlideModule
  extends AppGlideModule
{
  // Incremented on calls, never read.
  private int mCounter;
  
  @Override
  public void applyOptions(Context context, GlideBuilder builder)
  {
    this.mCounter += 60;
    // A factor of 1.0 sizes each pool to one screen's worth of ARGB_8888 pixels; a 1080x1920
    // screen gives 1080*1920*4 = 8,294,400 bytes, subject to the calculator's own overall limit.
    MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(1.0F).setBitmapPoolScreens(1.0F).build();
    builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
    builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
    // ARGB_8888 uses 4 bytes per pixel, which matches the per-screen sizing above.
    RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).useUnlimitedSourceGeneratorsPool(false);
    builder.setDefaultRequestOptions(requestOptions);
    // Passes level 6 to Glide's internal logging.
    builder.setLogLevel(6);
  }
  
  @Override
  public boolean isManifestParsingEnabled()
  {
    this.mCounter += 99;
    // Returning false stops Glide from scanning the manifest for extra modules.
    return false;
  }
  
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry)
  {
    this.mCounter += 9;
    // replace, not append, removes every existing GlideUrl-to-InputStream loader, so all URL loads
    // go through OkHttpUrlLoader.
    registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
  }
}
