// Stand-in for RongCloud's io.rong.message.HQVoiceMessage (not served): a voice clip message ("RC:HQVCMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED)
public class HQVoiceMessage extends MediaMessageContent {
    private int duration;

    public HQVoiceMessage() {
    }

    public HQVoiceMessage(byte[] data) {
        JSONObject o = JsonBody.read(data);
        setLocalPath(JsonBody.uri(o, "localPath"));
        setMediaUrl(JsonBody.uri(o, "remoteUrl"));
        duration = o.optInt("duration");
        extra = JsonBody.str(o, "extra");
        JsonBody.common(o, this);
    }

    public static HQVoiceMessage obtain(Uri localUri, int duration) {
        HQVoiceMessage m = new HQVoiceMessage();
        m.setLocalPath(localUri);
        m.duration = duration;
        return m;
    }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            o.putOpt("remoteUrl", getMediaUrl() == null ? null : getMediaUrl().toString());
            o.put("duration", duration);
            o.putOpt("extra", extra);
        } catch (Exception ignored) {
        }
        return JsonBody.write(o, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<HQVoiceMessage> CREATOR = new Creator<HQVoiceMessage>() {
        @Override public HQVoiceMessage createFromParcel(Parcel in) { return new HQVoiceMessage(in.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        @Override public HQVoiceMessage[] newArray(int size) { return new HQVoiceMessage[size]; }
    };
}
