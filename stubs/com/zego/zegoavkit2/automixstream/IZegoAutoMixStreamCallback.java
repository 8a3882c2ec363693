// Stand-in for the Zego live SDK auto-mix start/stop callback (not served).
package com.zego.zegoavkit2.automixstream;

public interface IZegoAutoMixStreamCallback {
    default void onStartAutoMixStream(int seq, long error) {}
    default void onStopAutoMixStream(int seq, long error) {}
}
