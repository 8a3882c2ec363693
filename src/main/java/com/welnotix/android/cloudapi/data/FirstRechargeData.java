/*
 * Serializable bean for a recharge entry: an open switch, a title, an image address, a click state
 * code and an H5 page address. No SerializedName is given, so each field maps by its own name and
 * renaming one changes the key Gson reads or writes. Unset numbers read 0 and unset strings null.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class FirstRechargeData implements Serializable {
    private boolean open;
    private String title;
    private String pic_url;
    private int click_state;
    private String h5_url;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public int getClick_state() {
        return click_state;
    }

    public void setClick_state(int click_state) {
        this.click_state = click_state;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
