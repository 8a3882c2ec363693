// Stand-in for the Zego live SDK log-info callback (not served).
package com.zego.zegoliveroom.callback;

public interface IZegoLogInfoCallback {
    default void onLogWillOverwrite() {}
    default void onLogUploadResult(int errorCode) {}
}
