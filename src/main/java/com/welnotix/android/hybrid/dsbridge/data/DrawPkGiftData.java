/*
 * Plain serializable bean carrying a gift's title, description, name, picture and count, with
 * getters and setters and no logic of its own.
 */
package com.welnotix.android.hybrid.dsbridge.data;

import java.io.Serializable;

public class DrawPkGiftData implements Serializable{
    private String title;
    private String desc;
    private String name;
    private String pic;
    /**
     * count is a primitive int, so it defaults to 0 when never set.
     */
    private int count;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }


}
