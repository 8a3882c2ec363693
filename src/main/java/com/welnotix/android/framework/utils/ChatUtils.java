/*
 * Process-wide singleton that keeps decoded chat bitmaps and GIF drawables in two LRU caches so
 * they need not be decoded again. Gift images and emoticon bitmaps share one cache and GIFs share
 * the other. String prefixes on the keys keep the lookups by id, by key, by resource id and by
 * path apart. Each cache's budget is set in kilobytes from the heap limit, and each entry is
 * weighed by its byte size.
 */
package com.welnotix.android.framework.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.welnotix.android.sdk.lib.util.BitmapUtils;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Chat data cache, include gift chat images and emotion gif
 *
 */
public class ChatUtils {

    private LruCache<String, Bitmap> imageCache;
    private LruCache<String, GifDrawable> gifCache;
    private static ChatUtils instance;

    /**
     * synchronized, so concurrent first calls still create only one instance; LruCache
     * synchronizes its own reads and writes.
     */
    public static synchronized ChatUtils getInstance() {
        if (instance == null) {
            instance = new ChatUtils();
        }
        return instance;
    }

    private ChatUtils() {
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Each cache gets 5% of the heap limit, so together the two may hold up to 10%. For
        // example, a 256 MB limit gives Math.round(0.05 × 268435456) = 13421773 bytes, which
        // initCaches turns into 13107 KB per cache.
        int defaultMemCacheSize = Math.round(0.05f * maxMemory);
        initCaches(defaultMemCacheSize);
    }

    private void initCaches(int memCacheSize) {
        int KB = 1024;
        // maxSize and sizeOf both use KB. Sizes round down, and an entry under 1 KB counts as 1,
        // so every entry uses some of the budget.
        imageCache = new LruCache<String, Bitmap>(memCacheSize / KB) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                onEvicted(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap value) {
                int size = BitmapUtils.getBitmapSize(value) / 1024;
                return size == 0 ? 1 : size;
            }

            // Empty hook reached from entryRemoved on every eviction, removal or replacement.
            protected void onEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

            }
        };
        gifCache = new LruCache<String, GifDrawable>(memCacheSize / KB) {
            @Override
            protected int sizeOf(String key, GifDrawable value) {
                // getAllocationByteCount gives the drawable's allocation in bytes, which is
                // weighed the same way as bitmaps.
                int size = (int) (value.getAllocationByteCount() / 1024);
                return size == 0 ? 1 : size;
            }
        };
    }

    public void putImageById(int id, Bitmap bitmap) {
        // LruCache rejects null values, so a null bitmap is skipped rather than stored.
        if (bitmap != null) {
            imageCache.put("img_" + id, bitmap);
        }
    }

    public Bitmap getImageById(int id) {
        return imageCache.get("img_" + id);
    }

    public Bitmap getImageByKey(String key) {
        return imageCache.get("img_" + key);
    }

    public void putImageByKey(String key, Bitmap bitmap) {
        if (bitmap != null) {
            imageCache.put("img_" + key, bitmap);
        }
    }

    public void putGifById(int id, GifDrawable drawable, int emotionId) {
        if (drawable != null) {
            gifCache.put("gif_" + id + "_" + emotionId, drawable);
        }
    }

    public GifDrawable getGifById(int id, int emotionId) {
        return gifCache.get("gif_" + id + "_" + emotionId);
    }

    public void putGifByKey(String key, GifDrawable drawable) {
        if (drawable != null) {
            gifCache.put("gif_" + key, drawable);
        }
    }

    public GifDrawable getGifByKey(String key) {
        return gifCache.get("gif_" + key);
    }

    /** Emoticon bitmaps, by drawable resource id. */
    public Bitmap getBitmap(int id) {
        // The emoticon_ prefix keeps resource-id entries apart from img_ entries that have the
        // same number.
        return imageCache.get("emoticon_" + id);
    }

    public void putBitmap(int id, Bitmap bitmap) {
        if (bitmap != null) {
            imageCache.put("emoticon_" + id, bitmap);
        }
    }

    /** Emoticon gifs, by file path. */
    public GifDrawable getGifDrawable(String path) {
        return gifCache.get("gif_path_" + path);
    }

    public void putGifDrawable(String path, GifDrawable drawable) {
        if (drawable != null) {
            gifCache.put("gif_path_" + path, drawable);
        }
    }

    /**
     * evictAll calls entryRemoved for each entry, which for images reaches the empty onEvicted
     * hook.
     */
    public void clearCaches() {
        if (gifCache != null && imageCache.size() > 0) {
            imageCache.evictAll();
        }
        if (gifCache != null && gifCache.size() > 0) {
            gifCache.evictAll();
        }
    }
}
