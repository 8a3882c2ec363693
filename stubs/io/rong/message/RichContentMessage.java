// Stand-in for RongCloud's io.rong.message.RichContentMessage (not served): a link card with title,
// text, image url and target url ("RC:ImgTextMsg").
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject o = JsonBody.read(data);
        title = JsonBody.str(o, "title");
        content = JsonBody.str(o, "content");
        imgUrl = JsonBody.str(o, "imageUri");
        url = JsonBody.str(o, "url");
        extra = JsonBody.str(o, "extra");
        JsonBody.common(o, this);
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage m = new RichContentMessage();
        m.title = title;
        m.content = content;
        m.imgUrl = imgUrl;
        m.url = url;
        return m;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("title", title);
            o.putOpt("content", content);
            o.putOpt("imageUri", imgUrl);
            o.putOpt("url", url);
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

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override public RichContentMessage createFromParcel(Parcel in) { return new RichContentMessage(in.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        @Override public RichContentMessage[] newArray(int size) { return new RichContentMessage[size]; }
    };
}
