// Stand-in for the Zego SDK screencapture.ve_gl EGL wrapper (not served): no EGL; tracks whether a surface is attached.
// Callers use the long names and the short ones (a..k, d/f configs); both are here.
package com.zego.zegoavkit2.screencapture.ve_gl;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * No EGL is made here: create ignores its arguments and returns a bare EglBase14, the configs are
 * one-number markers rather than EGL attribute lists, and makeCurrent and swapBuffers do nothing.
 */
public abstract class EglBase {
    public static class Context {}

    public static final int[] CONFIG_PLAIN = {0};
    public static final int[] CONFIG_RGBA = {1};
    public static final int[] CONFIG_PIXEL_BUFFER = {2};
    public static final int[] CONFIG_PIXEL_RGBA_BUFFER = {3};
    public static final int[] CONFIG_RECORDABLE = {4};
    public static final int[] DEFAULT_CONFIG = CONFIG_RGBA;
    /** Short names for CONFIG_PIXEL_BUFFER and CONFIG_RECORDABLE. */
    public static final int[] d = CONFIG_PIXEL_BUFFER;
    public static final int[] f = CONFIG_RECORDABLE;

    public static EglBase create(Context shared, int[] config) { return new EglBase14(); }
    public static EglBase create() { return create(null, CONFIG_PLAIN); }
    public static EglBase a(Context shared, int[] config) { return create(shared, config); }

    private boolean surface;
    private final Context context = new Context();

    public void createSurface(Surface s) { surface = true; }
    public void createSurface(SurfaceTexture s) { surface = true; }
    public void createDummyPbufferSurface() { surface = true; }
    public void createDummySurface() { surface = true; }
    public void createPbufferSurface() { surface = true; }
    public void createPbufferSurface(int width, int height) { surface = true; }
    public Context getEglBaseContext() { return context; }
    public boolean hasSurface() { return surface; }
    /**
     * The surface size is always 0 here, where the real wrapper queries EGL.
     */
    public int surfaceWidth() { return 0; }
    public int surfaceHeight() { return 0; }
    public void releaseSurface() { surface = false; }
    public void release() { surface = false; }
    public void makeCurrent() {}
    public void detachCurrent() {}
    public void swapBuffers() {}

    public void a(Surface s) { createSurface(s); }
    public void b() { createDummyPbufferSurface(); }
    public Context c() { return getEglBaseContext(); }
    public boolean d() { return hasSurface(); }
    public void g() { releaseSurface(); }
    public void h() { release(); }
    public void i() { makeCurrent(); }
    public void j() { detachCurrent(); }
    public void k() { swapBuffers(); }
}
