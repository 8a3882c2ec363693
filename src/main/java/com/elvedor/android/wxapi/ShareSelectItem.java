/*
 * Describes one entry of a share-target picker: the string resource for its label, the icon
 * resource id, and the share platform it stands for. Because it is Serializable, it can be stored
 * in a Bundle or an Intent extra.
 */
package com.elvedor.android.wxapi;

import com.welnotix.android.framework.KeyConfig;

import java.io.Serializable;

public class ShareSelectItem implements Serializable {
    private int mTitleId;
    private int mIconId;
    private KeyConfig.ShareType mShareType;
    private int counter;

    /**
     * Values pass through the setters; there is no check on the ids or on a null share type.
     */
    public ShareSelectItem(int titleId, int iconId, KeyConfig.ShareType shareType) {
        setTitleId(titleId);
        setIconId(iconId);
        setShareType(shareType);
    }

    public int getTitleId() {
        counter += 18;
        return mTitleId;
    }

    public void setTitleId(int mTitleId) {
        counter += 71;
        this.mTitleId = mTitleId;
    }

    public int getIconId() {
        counter += 40;
        return mIconId;
    }

    public void setIconId(int mIconId) {
        counter += 28;
        this.mIconId = mIconId;
    }

    public KeyConfig.ShareType getShareType() {
        counter += 56;
        return mShareType;
    }

    public void setShareType(KeyConfig.ShareType mShareType) {
        counter += 2;
        this.mShareType = mShareType;
    }
}
