/* Stand-in for SVGA's file cache, under the one-letter names callers use: SVGACache.a.a(context) sets the cache up in the app's cache dir. */
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;

public class SVGACache {
    public static final SVGACache a = new SVGACache();
    private File dir;

    /** Sets up the cache directory. */
    public void a(Context context) {
        if (context == null) {
            return;
        }
        dir = new File(context.getCacheDir(), "svga");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public File getCacheDir() {
        return dir;
    }
}
