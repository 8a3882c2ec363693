// Stand-in for the ByteDance labcv effect SDK licence helper (not served): the licence path the engine is created with.
package com.bytedance.labcv.core.license;

import android.content.Context;

public class EffectLicenseHelper {
    private static EffectLicenseHelper instance;
    private final Context context;

    private EffectLicenseHelper(Context context) { this.context = context; }

    public static synchronized EffectLicenseHelper getInstance(Context context) {
        if (instance == null) instance = new EffectLicenseHelper(context.getApplicationContext() == null ? context : context.getApplicationContext());
        return instance;
    }

    /** getInstance under the short name callers use. */
    public static EffectLicenseHelper a(Context context) { return getInstance(context); }
}
