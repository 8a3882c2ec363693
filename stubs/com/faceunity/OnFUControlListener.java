// Stand-in for the FaceUnity nama SDK control listener (not served): beauty parameter setters, all optional.
package com.faceunity;

public interface OnFUControlListener {
    default void onEffectSelected(Object effect) {}
    default void onFilterNameSelected(String filterName) {}
    default void onFilterLevelSelected(float level) {}
    default void onBlurLevelSelected(float level) {}
    default void onColorLevelSelected(float level) {}
    default void onRedLevelSelected(float level) {}
    default void onEyeBrightSelected(float level) {}
    default void onToothWhitenSelected(float level) {}
    default void onEyeEnlargeSelected(float level) {}
    default void onCheekThinningSelected(float level) {}
    default void onIntensityChinSelected(float level) {}
    default void onIntensityForeheadSelected(float level) {}
    default void onIntensityNoseSelected(float level) {}
    default void onIntensityMouthSelected(float level) {}
}
