// Stand-in for RongCloud's io.rong.message.VoiceMessage (not served): an old-style voice message ("RC:VcMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject o = JsonBody.read(data);
        uri = JsonBody.uri(o, "uri");
        duration = o.optInt("duration");
        extra = JsonBody.str(o, "extra");
        JsonBody.common(o, this);
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.uri = uri;
        m.duration = duration;
        return m;
    }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("uri", uri == null ? null : uri.toString());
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

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override public VoiceMessage createFromParcel(Parcel in) { return new VoiceMessage(in.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        @Override public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
