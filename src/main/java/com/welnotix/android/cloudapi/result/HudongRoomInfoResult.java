/*
 * Maps three response keys, "notice", "title" and "voice_live", onto fields with plain get/set
 * pairs. The strings stay null and the flag stays false when their keys are absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * @功能描述 : 直播间获取简单信息
 */
public class HudongRoomInfoResult extends BaseResult
{
    private static final long serialVersionUID = 2390659288487481254L;
    
    @SerializedName("notice")
    private String notice;
    
    @SerializedName("title")
    private String title;
    
    /**
     * A missing "voice_live" key reads as false, the same as a room explicitly reported as not
     * voice-live.
     */
    @SerializedName("voice_live")
    private boolean voice_live;

    public boolean isVoice_live()
    {
        return voice_live;
    }

    public void setVoice_live(boolean voice_live)
    {
        this.voice_live = voice_live;
    }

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
