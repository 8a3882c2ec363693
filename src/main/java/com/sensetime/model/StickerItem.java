/*
 * Sticker list entry whose initial state comes from its path. TextUtils.isEmpty treats null and ""
 * alike, so ("a", 0, null) starts as NORMAL_STATE and ("a", 0, "/x") starts as DONE_STATE.
 */
package com.sensetime.model;

import android.text.TextUtils;

import com.sensetime.constants.StickerState;

public class StickerItem {

    public String name;
    public int index;
    public String localPath;
    public StickerState state = StickerState.NORMAL_STATE;

    public StickerItem(String name, int index, String localPath) {
        this.name = name;
        this.index = index;
        this.localPath = localPath;

        if (TextUtils.isEmpty(localPath)) {
            this.state = StickerState.NORMAL_STATE;
        } else {
            this.state = StickerState.DONE_STATE;
        }
    }


}
