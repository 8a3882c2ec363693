// Stand-in helper for the io.rong.message types (not served): JSON payload reading/writing shared
// by their encode() and byte[] constructors.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class JsonBody {
    private JsonBody() {
    }

    static JSONObject read(byte[] data) {
        try {
            return data == null ? new JSONObject() : new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static byte[] write(JSONObject o, MessageContent c) {
        try {
            if (c.getJSONUserInfo() != null) o.put("user", c.getJSONUserInfo());
            if (c.getJsonMentionInfo() != null) o.put("mentionedInfo", c.getJsonMentionInfo());
            if (c.isDestruct()) {
                o.put("burnDuration", c.getDestructTime());
            }
        } catch (Exception ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    static void common(JSONObject o, MessageContent c) {
        if (o.has("user")) c.setUserInfo(c.parseJsonToUserInfo(o.optJSONObject("user")));
        if (o.has("mentionedInfo")) c.setMentionedInfo(c.parseJsonToMentionInfo(o.optJSONObject("mentionedInfo")));
        if (o.has("burnDuration")) {
            c.setDestruct(true);
            c.setDestructTime(o.optLong("burnDuration"));
        }
    }

    static String str(JSONObject o, String key) {
        return o.has(key) && !o.isNull(key) ? o.optString(key) : null;
    }

    static Uri uri(JSONObject o, String key) {
        String s = str(o, key);
        return s == null ? null : Uri.parse(s);
    }
}
