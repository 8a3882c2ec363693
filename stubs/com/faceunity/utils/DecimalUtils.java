// Stand-in for the FaceUnity nama SDK decimal helper (not served).
package com.faceunity.utils;

public class DecimalUtils {
    public static boolean floatEquals(float a, float b) { return Math.abs(a - b) < 1e-6f; }
}
