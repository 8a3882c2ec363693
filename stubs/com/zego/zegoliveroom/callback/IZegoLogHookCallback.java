// Stand-in for the Zego live SDK log-hook callback (not served).
package com.zego.zegoliveroom.callback;

public interface IZegoLogHookCallback {
    void onLogWillHook(String log);
}
