// Stand-in for the ByteDance labcv effect SDK constants (not served).
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {
    public enum Rotation { CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270 }
}
