// Stand-in for RongCloud's io.rong.message.RecallNotificationMessage (not served): the notice that
// replaces a recalled message ("RC:RcNtf").
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;
    private String recallContent;
    private long recallActionTime;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        JSONObject o = JsonBody.read(data);
        operatorId = JsonBody.str(o, "operatorId");
        recallTime = o.optLong("recallTime");
        originalObjectName = JsonBody.str(o, "originalObjectName");
        recallContent = JsonBody.str(o, "recallContent");
        recallActionTime = o.optLong("recallActionTime");
    }

    public String getOperatorId() { return operatorId; }
    public long getRecallTime() { return recallTime; }
    public String getOriginalObjectName() { return originalObjectName; }
    public String getRecallContent() { return recallContent; }
    public void setRecallContent(String content) { this.recallContent = content; }
    public long getRecallActionTime() { return recallActionTime; }
    public void setRecallActionTime(long time) { this.recallActionTime = time; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("operatorId", operatorId);
            o.put("recallTime", recallTime);
            o.putOpt("originalObjectName", originalObjectName);
            o.putOpt("recallContent", recallContent);
            o.put("recallActionTime", recallActionTime);
        } catch (Exception ignored) {
        }
        return o.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override public RecallNotificationMessage createFromParcel(Parcel in) { return new RecallNotificationMessage(in.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        @Override public RecallNotificationMessage[] newArray(int size) { return new RecallNotificationMessage[size]; }
    };
}
