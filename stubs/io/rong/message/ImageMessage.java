// Stand-in for RongCloud's io.rong.message.ImageMessage (not served): an image message ("RC:ImgMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private Uri remoteUri;
    private boolean isFull;
    private boolean upLoadExp;
    private String base64;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject o = JsonBody.read(data);
        thumUri = JsonBody.uri(o, "thumUri");
        remoteUri = JsonBody.uri(o, "imageUri");
        setLocalPath(JsonBody.uri(o, "localPath"));
        setMediaUrl(remoteUri);
        isFull = o.optBoolean("full");
        extra = JsonBody.str(o, "extra");
        JsonBody.common(o, this);
    }

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.setLocalPath(localUri);
        return m;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage m = obtain(thumUri, localUri);
        m.isFull = isFull;
        return m;
    }

    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri uri) { this.thumUri = uri; }
    public Uri getLocalUri() { return getLocalPath(); }
    public void setLocalUri(Uri uri) { setLocalPath(uri); }
    public Uri getRemoteUri() { return remoteUri != null ? remoteUri : getMediaUrl(); }
    public void setRemoteUri(Uri uri) { this.remoteUri = uri; setMediaUrl(uri); }
    public boolean isFull() { return isFull; }
    public void setIsFull(boolean full) { this.isFull = full; }
    public boolean isUpLoadExp() { return upLoadExp; }
    public void setUpLoadExp(boolean exp) { this.upLoadExp = exp; }
    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            Uri remote = getRemoteUri();
            o.putOpt("imageUri", remote == null ? null : remote.toString());
            o.putOpt("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            o.put("full", isFull);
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

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override public ImageMessage createFromParcel(Parcel in) { return new ImageMessage(in.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8)); }
        @Override public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
