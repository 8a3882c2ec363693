// Stand-in for the Zego live SDK auto-mix sound-level callback (not served).
package com.zego.zegoavkit2.automixstream;

import java.util.ArrayList;

public interface IZegoSoundLevelInAutoMixStreamCallback {
    void onSoundLevelInAutoMixStream(ArrayList<ZegoSoundLevelInAutoMixStreamInfo> soundLevels);
}
