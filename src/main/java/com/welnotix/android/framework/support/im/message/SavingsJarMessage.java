/*
 * Carries the state of a savings box in a RongCloud message: a box type, a balance, a draw time
 * and an open flag. The byte-array constructor decodes UTF-8 JSON using the same snake_case keys
 * that encode() writes. The Parcel constructor and writeToParcel() copy the four fields in a fixed
 * order: int, double, int, and then the flag as an int. Any change to one side of either pair has
 * to be made on the other side as well.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The tag string identifies this content type when it is sent, and the flags mark it as both
 * counted and persisted, the same pair the other message types here use.
 */
@MessageTag(value = "MM:HovelSavingBox", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SavingsJarMessage extends MessageContent {

    private int box_type;

    private double balance;

    private int draw_time;

    private boolean open_hovel;

    public int getBox_type() {
        return box_type;
    }

    public void setBox_type(int box_type) {
        this.box_type = box_type;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getDraw_time() {
        return draw_time;
    }

    public void setDraw_time(int draw_time) {
        this.draw_time = draw_time;
    }

    public boolean isOpen_hovel() {
        return open_hovel;
    }

    public void setOpen_hovel(boolean open_hovel) {
        this.open_hovel = open_hovel;
    }

    public SavingsJarMessage(byte[] data) {
        // With a null payload the fields keep their defaults: 0, 0.0, 0 and false.
        if (data == null) {
            return;
        }
        try {
            final String jsonStr = new String(data, StandardCharsets.UTF_8);
            final JSONObject jsonObject = new JSONObject(jsonStr);

            // Keys are checked first so that an absent key leaves its field untouched. A balance
            // that is present but not numeric becomes NaN through optDouble, while a non-numeric
            // box_type or draw_time becomes 0.
            if (jsonObject.has("box_type")) {
                this.box_type = jsonObject.optInt("box_type");
            }

            if (jsonObject.has("balance")) {
                this.balance = jsonObject.optDouble("balance");
            }

            if (jsonObject.has("draw_time")) {
                this.draw_time = jsonObject.optInt("draw_time");
            }

            if (jsonObject.has("open_hovel")) {
                this.open_hovel = jsonObject.optBoolean("open_hovel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SavingsJarMessage(Parcel dest) {
        this.box_type = ParcelUtils.readIntFromParcel(dest);
        this.balance = ParcelUtils.readDoubleFromParcel(dest);
        this.draw_time = ParcelUtils.readIntFromParcel(dest);
        // Only an int of exactly 1 reads back as true, matching the 1 or 0 written at the end of
        // writeToParcel().
        this.open_hovel = ParcelUtils.readIntFromParcel(dest) == 1;
    }

    @Override
    public byte[] encode() {

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("box_type", this.box_type);
            // A NaN or infinite balance, which a non-numeric balance in the received JSON
            // produces, makes put() throw, and encode() then returns the empty array below.
            jsonObj.put("balance", this.balance);
            jsonObj.put("draw_time", this.draw_time);
            jsonObj.put("open_hovel", this.open_hovel);
            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static final Parcelable.Creator<SavingsJarMessage> CREATOR = new Parcelable.Creator<SavingsJarMessage>() {
        @Override
        public SavingsJarMessage createFromParcel(Parcel source) {
            return new SavingsJarMessage(source);
        }

        @Override
        public SavingsJarMessage[] newArray(int size) {
            return new SavingsJarMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, this.box_type);
        ParcelUtils.writeToParcel(parcel, this.balance);
        ParcelUtils.writeToParcel(parcel, this.draw_time);
        ParcelUtils.writeToParcel(parcel, this.open_hovel?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
