/* Stand-in for SVGA's logger switch. */
package com.opensource.svgaplayer.utils.log;

public class SVGALogger {
    private static boolean enabled;

    public static SVGALogger setLogEnabled(boolean enable) {
        enabled = enable;
        return null;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }
}
