// Stand-in for RongCloud's io.rong.message.CommandMessage (not served): a named command with a data
// string ("RC:CmdMsg"), not counted as unread.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent {
    private String name;
    private String data;

    public CommandMessage() {
    }

    public CommandMessage(byte[] bytes) {
        JSONObject o = JsonBody.read(bytes);
        name = JsonBody.str(o, "name");
        data = JsonBody.str(o, "data");
        JsonBody.common(o, this);
    }

    public static CommandMessage obtain(String name, String data) {
        CommandMessage m = new CommandMessage();
        m.name = name;
        m.data = data;
        return m;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("name", name);
            o.putOpt("data", data);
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

    public static final Creator<CommandMessage> CREATOR = new Creator<CommandMessage>() {
        @Override public CommandMessage createFromParcel(Parcel in) { return new CommandMessage(in.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        @Override public CommandMessage[] newArray(int size) { return new CommandMessage[size]; }
    };
}
