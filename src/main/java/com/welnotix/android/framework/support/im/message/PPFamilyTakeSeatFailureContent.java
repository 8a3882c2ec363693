/*
 * Holds two tip strings whose getters never return null: tip falls back to an empty string and
 * noSeatTip to a fixed built-in text.
 */
package com.welnotix.android.framework.support.im.message;

public class PPFamilyTakeSeatFailureContent {

    private String tip;
    private String noSeatTip;
    public String getTip() {
        return tip == null ? "" : tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getNoSeatTip() {
        return noSeatTip == null ? "\u5f53\u524d\u65e0\u7a7a\u9ea6\u4f4d" : noSeatTip;
    }

    public void setNoSeatTip(String noSeatTip) {
        this.noSeatTip = noSeatTip;
    }
}
