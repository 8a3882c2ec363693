// Stand-in for the SenseTime SDK EGL14 wrapper (not served): see EglBase.
package com.sensetime.utils.gl.ve_gl;

public class EglBase14 extends EglBase {
    public static boolean isEGL14Supported() { return true; }
    /** isEGL14Supported under the short name callers use. */
    public static boolean l() { return isEGL14Supported(); }

    public void swapBuffers(long timeStampNs) { swapBuffers(); }
    public void a(long timeStampNs) { swapBuffers(timeStampNs); }
}
