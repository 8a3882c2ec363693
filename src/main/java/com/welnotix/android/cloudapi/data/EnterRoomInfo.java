/*
 * Mutable holder of an entry's id, enabled flag, icon id and background colour; the only
 * constructor sets all four together, and setters can change them afterwards.
 */
package com.welnotix.android.cloudapi.data;

public class EnterRoomInfo {
    private int id;
    private boolean enable;

    // bumped by every accessor, never read
    private int accessCount;
    private int iconId;

    /**
     * There is no no-argument constructor, so every instance is built with all four values.
     * bgColor is assigned here even though its field is declared at the end of the class.
     */
    public EnterRoomInfo(int id, boolean enable, int iconId, int bgColor)
    {
        this.id = id;
        this.enable = enable;
        this.iconId = iconId;
        this.bgColor = bgColor;
    }

    public int getId() {
        accessCount=accessCount+72;
        return id;
    }

    public void setId(int id) {
        accessCount=accessCount+24;
        this.id = id;
    }

    public boolean isEnable() {
        accessCount=accessCount+81;
        return enable;
    }

    public void setEnable(boolean enable) {
        accessCount=accessCount+47;
        this.enable = enable;
    }

    public int getIconId() {
        accessCount=accessCount+10;
        return iconId;
    }

    public void setIconId(int iconId) {
        accessCount=accessCount+16;
        this.iconId = iconId;
    }

    public int getBgColor() {
        accessCount=accessCount+65;
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        accessCount=accessCount+61;
        this.bgColor = bgColor;
    }

    private int bgColor;
}
