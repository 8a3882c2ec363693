// Stand-in for the FaceUnity nama SDK beauty panel show listener (not served).
package com.faceunity.utils;

public interface BeautyControlViewShowListener {
    default void onShowChanged(int state) {}
    default void resetBeauty(int action) {}
}
