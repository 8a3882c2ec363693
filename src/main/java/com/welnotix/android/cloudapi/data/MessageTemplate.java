/*
 * Describes one templated message as Gson reads it from JSON: a version, an action and href,
 * numeric type, source, style and pass-through flags, and a list of rich-text items, each an image
 * or colored text segment. Two fields, timeliness and background color, have no key annotation and
 * are set on the device. getItems never returns null, so callers can loop over it or add to it
 * straight away.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageTemplate implements Serializable {
    /**
     * Fixed serialization id, so stored messages stay readable.
     */
    private static final long serialVersionUID = 910086996508592115L;

    @SerializedName("v")
    private String verison;

    @SerializedName("action")
    private String action;
    @SerializedName("href")
    private String href;
    @SerializedName("type")
    private int type;
    @SerializedName("source")
    private int source;
    @SerializedName("style")
    private int style;
    //透传参数开关
    @SerializedName("model")
    private int model;
    private int mTimeliness;//时效性
    @SerializedName("items")
    private List<ItemsBean> items;
    //背景色
    private String mBgColor;

    @SerializedName("extension_type")
    private int extension_type = -1;

    public int getExtension_type() {
        return extension_type;
    }

    public void setExtension_type(int extension_type) {
        this.extension_type = extension_type;
    }

    public int getmTimeliness() {
        return mTimeliness;
    }

    public void setmTimeliness(int mTimeliness) {
        this.mTimeliness = mTimeliness;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getBackguardColor() {
        return mBgColor;
    }

    public void setBackguardColor(String color) {
        this.mBgColor = color;
    }

    public List<ItemsBean> getItems() {
        // Creates the list on first access and stores it, so later calls return the same list and
        // changes to it stay on this message.
        if (items == null) items = new ArrayList<>();
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One segment of the message: an image URL, text, a color string and a color type, plus a
     * new-user flag.
     */
    public static class ItemsBean implements Serializable {
        private static final long serialVersionUID = -5446907411181012317L;

        @SerializedName("img")
        private String img;
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;
        @SerializedName("color_type")
        private int colorType;

        @SerializedName("is_24_hr_new_user") //小于24小时的新用户
        private Boolean isNewUser = false;

        public Boolean getNewUser() {
            return isNewUser;
        }

        public void setNewUser(Boolean newUser) {
            isNewUser = newUser;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getColorType() {
            return colorType;
        }

        public void setColorType(int colorType) {
            this.colorType = colorType;
        }
    }
}
