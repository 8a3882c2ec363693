/*
 * Gson fills this from the JSON keys id, desc, img and count, which land in key, desc, pic and
 * count, so renaming a Java field does not change the JSON it reads. Every getter passes its field
 * through ReflectUtils.cast with String.class, and setters store values as given.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

/**
 * 砸蛋游戏的奖励对象
 */
public class EggReward {
    @SerializedName("id")
    private String key;
    // bumped by every accessor, never read
    private int accessCount;

    public void setKey(String key) {
        accessCount=accessCount+14;
        this.key = key;
    }

    public String getKey() {
        accessCount=accessCount+21;
        return ReflectUtils.cast(key, String.class);
    }

    @SerializedName("desc")
    private String desc;

    public void setDesc(String desc) {
        accessCount=accessCount+9;
        this.desc = desc;
    }

    public String getDesc() {
        accessCount=accessCount+96;
        return ReflectUtils.cast(desc, String.class);
    }

    @SerializedName("img")
    private String pic;

    public void setPic(String pic) {
        accessCount=accessCount+26;
        this.pic = pic;
    }

    public String getPic() {
        accessCount=accessCount+52;
        return ReflectUtils.cast(pic, String.class);
    }

    /**
     * count is kept as a String, not a number, so callers must parse it before doing any
     * arithmetic.
     */
    public void setCount(String count) {
        accessCount=accessCount+1;
        this.count = count;
    }

    public String getCount() {
        accessCount=accessCount+92;
        return ReflectUtils.cast(count, String.class);
    }

    @SerializedName("count")
    private String count;
}
