/*
 * Carries a live-room config of two strings, "title" and "notice", through plain get/set pairs.
 * Either one is null when its key is absent or when null has been set.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class HudongRoomLiveConfigResult extends BaseResult implements Serializable
{
    private static final long serialVersionUID = 9020746562688583552L;

    @SerializedName("title")
    private String title;
    
    @SerializedName("notice")
    private String notice;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

}
