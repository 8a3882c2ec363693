/*
 * Gson-mapped response carrying three ints, gift_id, bao_xiang_id and gift_num, each with a plain
 * getter and setter and no checks. It extends BaseResult and also declares Serializable with a
 * fixed serialVersionUID.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class ReceiveFreeGiftResult extends BaseResult implements Serializable
{

    private static final long serialVersionUID = -4427293056467762460L;

    /**
     * Each of the three ints is left at 0 when its key is absent from the response.
     */
    @SerializedName("gift_id")
    private int               gift_id;

    @SerializedName("bao_xiang_id")
    private int               bao_xiang_id;

    @SerializedName("gift_num")
    private int               gift_num;

    public int getGift_id()
    {
        return gift_id;
    }

    public void setGift_id(int gift_id)
    {
        this.gift_id = gift_id;
    }

    public void setBao_xiang_id(int bao_xiang_id)
    {
        this.bao_xiang_id = bao_xiang_id;
    }

    public int getBao_xiang_id()
    {
        return bao_xiang_id;
    }

    public void setGift_num(int gift_num)
    {
        this.gift_num = gift_num;
    }

    public int getGift_num()
    {
        return gift_num;
    }
}
