// Stand-in for the SenseTime SDK sticker download state (not served).
package com.sensetime.constants;

public enum StickerState {
    NORMAL_STATE, LOADING_STATE, DONE_STATE
}
