/*
 * The user a chat line or gift is about (the name tapped in the room chat): id, display name,
 * picture, VIP, role, level, family and the extras shown next to the name.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.Broker;

import java.io.Serializable;

public class ChatUserInfo implements Serializable {
    private long id;
    private long cuteNum;
    private String name;
    private String userPic;
    private VipType vipType = VipType.NONE;
    private int type;
    // Transient: the Gson-read subclasses (Audience.User, Guard, the rank rows) carry their own
    // level, family, broker and finance keys, and Gson refuses a second field under the same key.
    private transient long level;
    private boolean hidePrivate;
    private transient Family family;
    private int mVip;
    private int userType;
    private transient Broker broker;
    private transient Finance finance;

    public ChatUserInfo() {
    }

    public ChatUserInfo(long id, long cuteNum, String name, String userPic, VipType vipType, int type, long level,
                        boolean hidePrivate, Family family) {
        this.id = id;
        this.cuteNum = cuteNum;
        this.name = name;
        this.userPic = userPic;
        this.vipType = vipType;
        this.type = type;
        this.level = level;
        this.hidePrivate = hidePrivate;
        this.family = family;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCuteNum() {
        return cuteNum;
    }

    public void setCuteNum(long cuteNum) {
        this.cuteNum = cuteNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public VipType getVipType() {
        return vipType;
    }

    public void setVipType(VipType vipType) {
        this.vipType = vipType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public boolean isHidePrivate() {
        return hidePrivate;
    }

    public void setHidePrivate(boolean hidePrivate) {
        this.hidePrivate = hidePrivate;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    public int getMVip() {
        return mVip;
    }

    public void setMVip(int mVip) {
        this.mVip = mVip;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Broker getmBroker() {
        return broker;
    }

    public void setBroker(Broker broker) {
        this.broker = broker;
    }

    public Finance getmFinance() {
        return finance;
    }

    public void setmFinance(Finance finance) {
        this.finance = finance;
    }
}
