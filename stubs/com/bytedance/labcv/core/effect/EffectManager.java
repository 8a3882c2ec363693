// Stand-in for the ByteDance labcv effect SDK effect engine (not served): keeps the composer nodes, filter, sticker and intensities it is
// given; processing copies nothing and reports success, so frames pass through unchanged.
// Callers use the short names (a/b/c/h); they are the members here.
package com.bytedance.labcv.core.effect;

import android.content.Context;
import android.os.Handler;

import com.bytedance.labcv.core.license.EffectLicenseHelper;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EffectManager {
    private final Context context;
    private Handler glHandler;
    public final Set<String> nodes = new LinkedHashSet<>();
    public final Map<String, Float> intensities = new HashMap<>();
    public String filter;
    public float filterIntensity;
    public String sticker;
    private boolean initialized;

    public EffectManager(Context context, EffectResourceHelper resources, EffectLicenseHelper license) {
        this.context = context;
    }

    /** Sets the GL-thread handler tasks are posted to. */
    public void a(Handler handler) { glHandler = handler; }

    /** Runs a task on the GL thread (now, if none is set). */
    public void a(Runnable task) {
        if (glHandler != null) glHandler.post(task); else task.run();
    }

    /** Init. */
    public int b() { initialized = true; return 0; }

    /** Destroy. */
    public void c() { initialized = false; nodes.clear(); intensities.clear(); }

    /** Reset the composer state once init is done. */
    public void h() {}

    /** Set the composer nodes. */
    public boolean a(String[] paths) {
        nodes.clear();
        for (String p : paths) if (p != null) nodes.add(p);
        return true;
    }

    /** Set the nodes again from a resource list. */
    public boolean b(String[] paths) { return a(paths); }

    /** Remove composer nodes. */
    public boolean c(String[] paths) {
        for (String p : paths) nodes.remove(p);
        return true;
    }

    /** Update one key of a node. */
    public boolean a(String path, String key, float value) {
        intensities.put(path + "#" + key, value);
        return true;
    }

    /** Set the sticker. */
    public boolean c(String path) { sticker = path; return true; }

    /** Set the filter. */
    public boolean a(String path) { filter = path; return true; }

    /** Set the filter intensity. */
    public boolean a(float intensity) { filterIntensity = intensity; return true; }

    /** Set the filter, the form the beauty model calls. */
    public boolean setFilter(String path) { return a(path); }

    /** Set the filter intensity, the form the beauty model calls. */
    public boolean setFilterStrength(float intensity) { return a(intensity); }

    /** Process one texture into the output texture: nothing is drawn, the frame passes. */
    public boolean a(int srcTexture, int dstTexture, int width, int height, BytedEffectConstants.Rotation rotation, long timestamp) {
        return true;
    }
}
