// Stand-in for the ByteDance labcv effect SDK effect resource paths (not served).
package com.bytedance.labcv.core.effect;

import android.content.Context;

import java.io.File;

public class EffectResourceHelper {
    private final Context context;

    public EffectResourceHelper(Context context) { this.context = context; }

    public String getResourcePath() { return new File(context.getExternalFilesDir("assets"), "resource").getAbsolutePath(); }
}
