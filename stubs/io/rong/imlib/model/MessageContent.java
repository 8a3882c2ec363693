// Stand-in for RongCloud's io.rong.imlib.model.MessageContent (not served): base of every message body.
// Subclasses carry their own encode() and byte[] constructor; the stand-in moves messages through them.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean isDestruct;
    private long destructTime;
    protected String extra;

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo info) { this.userInfo = info; }
    public MentionedInfo getMentionedInfo() { return mentionedInfo; }
    public void setMentionedInfo(MentionedInfo info) { this.mentionedInfo = info; }
    public boolean isDestruct() { return isDestruct; }
    public void setDestruct(boolean destruct) { this.isDestruct = destruct; }
    public long getDestructTime() { return destructTime; }
    public void setDestructTime(long time) { this.destructTime = time; }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public List<String> getSearchableWord() { return new ArrayList<>(); }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) o.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) o.put("portrait", userInfo.getPortraitUri().toString());
            if (!TextUtils.isEmpty(userInfo.getExtra())) o.put("extra", userInfo.getExtra());
        } catch (Exception ignored) {
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        if (o == null) return null;
        String id = o.optString("id");
        if (TextUtils.isEmpty(id)) return null;
        String portrait = o.optString("portrait", null);
        UserInfo info = new UserInfo(id, o.optString("name", null), portrait == null ? null : Uri.parse(portrait));
        info.setExtra(o.optString("extra", null));
        return info;
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("type", mentionedInfo.getType() == null ? 0 : mentionedInfo.getType().getValue());
            JSONArray ids = new JSONArray();
            if (mentionedInfo.getMentionedUserIdList() != null) {
                for (String id : mentionedInfo.getMentionedUserIdList()) ids.put(id);
            }
            o.put("userIdList", ids);
            o.putOpt("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (Exception ignored) {
        }
        return o;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject o) {
        if (o == null) return null;
        MentionedInfo.MentionedType type = MentionedInfo.MentionedType.valueOf(o.optInt("type"));
        List<String> ids = new ArrayList<>();
        JSONArray arr = o.optJSONArray("userIdList");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) ids.add(arr.optString(i));
        }
        return new MentionedInfo(type, ids, o.optString("mentionedContent", null));
    }
}
