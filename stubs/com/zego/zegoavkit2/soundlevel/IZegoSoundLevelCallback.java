// Stand-in for the Zego live SDK sound-level callback (not served).
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    default void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundLevels) {}
    default void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo captureSoundLevel) {}
}
