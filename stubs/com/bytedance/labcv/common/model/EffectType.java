// Stand-in for the ByteDance labcv effect SDK effect type (not served).
package com.bytedance.labcv.common.model;

public enum EffectType {
    LITE_ASIA, LITE_NOT_ASIA, STANDARD_ASIA, STANDARD_NOT_ASIA
}
