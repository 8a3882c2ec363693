/*
 * Describes a guarded star and the room where they broadcast, mapped from JSON through the
 * @SerializedName keys. The four extension fields and showing have no annotation, so under Gson's
 * default naming their JSON keys are the field names themselves, snake_case included. Pic, nick
 * name and finance getters pass through nonNull helpers. Visitor count is exposed twice: scaled
 * for display and raw.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * 守护明星实体类
 */
public class GuardStar implements Serializable {

    private static final long serialVersionUID = 3696223395564371677L;
    @SerializedName("_id")
    private long id;

    @SerializedName("room")
    private long roomId;

    @SerializedName("timestamp")
    private long timeStamp;

    @SerializedName("expire")
    private long expireTime;

    @SerializedName("pic")
    private String pic;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("finance")
    private Finance finance;

    /**
     * Unlike Guard, live arrives here as a JSON boolean rather than an int.
     */
    @SerializedName("live")
    private boolean isLive;

    /**
     * Read through getVtype but written through setmVtype, so both names must be searched when
     * renaming.
     */
    @SerializedName("v_type")
    private int mVtype;

    @SerializedName("live_type")
    private int liveType;

    @SerializedName("visiter_count")
    private int visiterCount;

    private int extension_type;

    private boolean showing;

    private int multi_room_extension_type;

    private long extension_room_id;

    public int getExtension_type() {
        return extension_type;
    }

    public void setExtension_type(int extension_type) {
        this.extension_type = extension_type;
    }


    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public int getMulti_room_extension_type() {
        return multi_room_extension_type;
    }

    public void setMulti_room_extension_type(int multi_room_extension_type) {
        this.multi_room_extension_type = multi_room_extension_type;
    }

    public long getExtension_room_id() {
        return extension_room_id;
    }

    public void setExtension_room_id(long extension_room_id) {
        this.extension_room_id = extension_room_id;
    }

    public long getId() {
        return id;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPic() {
        return ReflectUtils.nonNull(pic, String.class);
    }

    public String getNickName() {
        return StringUtils.nonNull(nickName);
    }

    public Finance getFinance() {
        return ReflectUtils.nonNull(finance, Finance.class);
    }

    public boolean isLive() {
        return isLive;
    }

    public int getVtype() {
        return mVtype;
    }

    public void setmVtype(int mVtype) {
        this.mVtype = mVtype;
    }

    public int getLiveType() {
        return liveType;
    }

    /**
     * Returns the count after APIConfig.scaleWithJitter, so the shown figure can differ from the
     * stored one; use getRealVisiterCount where the stored number matters.
     */
    public int getVisiterCount() {
        return APIConfig.scaleWithJitter(visiterCount);
    }

    /**
     * The count exactly as received, with no scaling.
     */
    public int getRealVisiterCount(){
        return visiterCount;
    }


}
