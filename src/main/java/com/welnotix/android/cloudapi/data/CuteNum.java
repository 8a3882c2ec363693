/*
 * Read-only view of a number listing, decoded by Gson from the JSON keys _id, length, show_price,
 * price and sale; no method in the class writes these fields.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class CuteNum
{
    /**
     * Named sale-state codes. The class never compares mSale with them, so any such check falls to
     * callers of getSaleStatus.
     */
    public  final static  int SALE = 1;
    public  final static  int NOSALE = 2;
    public  final static  int SOLD = 3;

    @SerializedName("_id")
    private long mId;
    @SerializedName("length")
    private int mLength;
    @SerializedName("show_price")
    private int mShowPrice;
    @SerializedName("price")
    private int mPrice;
    @SerializedName("sale")
    private int mSale;

    public long getId() {
        accessCount=accessCount+76;
        return mId;
    }

    public int getSaleStatus() {
        accessCount=accessCount+57;
        return mSale;
    }

    public int getLength() {
        accessCount=accessCount+77;
        return mLength;
    }

    public int getPrice() {
        accessCount=accessCount+41;
        return mPrice;
    }

    // bumped by every accessor, never read
    private int accessCount;

    /**
     * Widens the int price to long before handing it to StringUtils.formatNumber; mShowPrice plays
     * no part here.
     */
    public String getFormatPrice() {
        accessCount=accessCount+26;
        return StringUtils.formatNumber((long) mPrice);
    }

    public int getShowPrice()
    {
        accessCount=accessCount+91;
        return mShowPrice;
    }
}
