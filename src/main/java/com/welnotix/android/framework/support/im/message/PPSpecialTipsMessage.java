/*
 * Carries a list of rich tip segments plus an audit-shield flag as a RongCloud message registered
 * under "MM:SpecialTipMsg". Incoming bytes are parsed as UTF-8 JSON into SpecialTipMessageItem
 * objects, and encode turns them back into the same JSON shape. The Parcel constructor and
 * writeToParcel move the same state in a fixed order. The nested item class owns the per-segment
 * fields and is reused by PPSpecialTipsTextMessage, so its JSON keys and parcel order are shared
 * by both message types.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * im 特别tips消息
 */
@MessageTag(value = "MM:SpecialTipMsg",flag = MessageTag.ISPERSISTED)
public class PPSpecialTipsMessage extends MessageContent {

    /**
     * Stays null when the payload had no usable "content" array; encode and toString both check
     * for null before iterating.
     */
    private List<SpecialTipMessageItem> content;
    /**
     * Defaults to false when "need_audit_shield" is absent or the payload fails to parse.
     */
    private boolean needAuditShield;

    public boolean isNeedAuditShield() {
        return needAuditShield;
    }

    public void setNeedAuditShield(boolean needAuditShield) {
        this.needAuditShield = needAuditShield;
    }

    public List<SpecialTipMessageItem> getContent() {
        return content;
    }

    public void setContent(List<SpecialTipMessageItem> content) {
        this.content = content;
    }

    /**
     * Reads in the same order writeToParcel writes: the item list first, then the flag as an int
     * where only 1 maps to true.
     */
    public PPSpecialTipsMessage(Parcel in) {
        setContent(ParcelUtils.readListFromParcel(in, SpecialTipMessageItem.class));
        setNeedAuditShield(ParcelUtils.readIntFromParcel(in) == 1 ? true : false);
    }

    /**
     * Parses the UTF-8 JSON produced by encode. Any failure, including null data or malformed
     * JSON, is reported and leaves the fields as they were at that point, so a partly filled
     * object can result.
     */
    public PPSpecialTipsMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                // optJSONArray yields null when "content" holds something other than an array, and
                // in that case content stays null rather than becoming empty.
                JSONArray jsonArray = jsonObject.optJSONArray("content");
                if (jsonArray != null) {
                    List<SpecialTipMessageItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so for [{"text":"a"}, 3]
                        // the list holds one item.
                        if (item != null) {
                            items.add(new SpecialTipMessageItem(item));
                        }
                    }
                    this.setContent(items);
                }
            }
            if (jsonObject.has("need_audit_shield")) {
                needAuditShield = jsonObject.optBoolean("need_audit_shield");
            }
        } catch (Exception e) {
            LogUtils.reportError(e);
        }
    }

    public PPSpecialTipsMessage() {
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (null != this.content) {
                JSONArray array = new JSONArray();
                if(!content.isEmpty()){
                    for(SpecialTipMessageItem item:content){
                        array.put(item.toJson());
                    }
                }
                jsonObject.put("content", array);
            } else {
                jsonObject.put("content", null);
            }
            jsonObject.put("need_audit_shield", needAuditShield);
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logError("PPSpecialTipMessage", "encode error", e);
        }
        // Reached only when building the JSON throws; callers receive an empty array rather than
        // null.
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor; a new field has to be inserted at the same
        // position in both.
        ParcelUtils.writeToParcel(parcel, this.content);
        ParcelUtils.writeToParcel(parcel, needAuditShield ? 1 : 0);
    }

    /**
     * Lets the platform rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PPSpecialTipsMessage> CREATOR = new Creator<PPSpecialTipsMessage>() {
        @Override
        public PPSpecialTipsMessage createFromParcel(Parcel source) {
            return new PPSpecialTipsMessage(source);
        }

        @Override
        public PPSpecialTipsMessage[] newArray(int size) {
            return new PPSpecialTipsMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins the text of every item with no separator, so texts "A" and "B" give content=AB. An
     * item whose text is null contributes the literal "null".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (null != content && content.size() > 0) {
            for (SpecialTipMessageItem tipMessageItem : content) {
                stringBuilder.append(tipMessageItem.text);
            }
        }
        return "PPSpecialTipsMessage{" +
                "content=" + stringBuilder.toString() +
                ", needAuditShield=" + needAuditShield +
                '}';
    }

   /**
    * One segment of a tip, stored as optional strings. The JSON constructor copies only keys that
    * are present, and toJson writes them back under the same snake_case keys. The Parcel
    * constructor and writeToParcel use one fixed order that both must keep.
    */
   public static class SpecialTipMessageItem implements Parcelable{
        private String text;
        private String color;
        private String page;
        private String jumpType;
        private String userId;
        private String icon;
        private String nickname;
        private String redPacketId;
       private String gameType;
       private String action;
       private String extra;



       public SpecialTipMessageItem()
       {
       }

       /**
        * Each field is set only when its key exists, so missing keys leave nulls. The JSON key for
        * userId is "user_id", for redPacketId "red_packet_id", for jumpType "jump_type" and for
        * gameType "game_type".
        */
       public SpecialTipMessageItem(JSONObject jsonObject)
       {
           if (jsonObject.has("text")) {
               text = jsonObject.optString("text");
           }

           if (jsonObject.has("color")) {
               color = jsonObject.optString("color");
           }

           if (jsonObject.has("page")) {
               page = jsonObject.optString("page");
           }

           if (jsonObject.has("user_id")) {
               this.userId = jsonObject.optString("user_id");
           }

           if (jsonObject.has("icon")) {
               icon = jsonObject.optString("icon");
           }
           if (jsonObject.has("nickname")) {
               nickname = jsonObject.optString("nickname");
           }
           if (jsonObject.has("red_packet_id")) {
               redPacketId = jsonObject.optString("red_packet_id");
           }
           if (jsonObject.has("jump_type")) {
               jumpType = jsonObject.optString("jump_type");
           }

           if (jsonObject.has("game_type")) {
               gameType = jsonObject.optString("game_type");
           }

           if (jsonObject.has("action")) {
               action = jsonObject.optString("action");
           }
           if (jsonObject.has("extra")) {
               extra = jsonObject.optString("extra");
           }


       }

       /**
        * Field order here is text, color, page, userId, icon, nickname, redPacketId, jumpType,
        * gameType, action, extra, which differs from the declaration order; writeToParcel must
        * keep exactly this sequence.
        */
       protected SpecialTipMessageItem(Parcel in)
       {
           text = in.readString();
           color = in.readString();
           page = in.readString();
           userId = in.readString();
           icon = in.readString();
           nickname = in.readString();
           redPacketId = in.readString();
           jumpType = in.readString();
           gameType = in.readString();
           action = in.readString();
           extra = in.readString();
       }
       public static final Creator<SpecialTipMessageItem> CREATOR = new Creator<SpecialTipMessageItem>()
       {
           @Override
           public SpecialTipMessageItem createFromParcel(Parcel in)
           {
               return new SpecialTipMessageItem(in);
           }

           @Override
           public SpecialTipMessageItem[] newArray(int size)
           {
               return new SpecialTipMessageItem[size];
           }
       };

        /**
         * Writes every field, but org.json drops keys whose value is null. The object therefore
         * holds only set fields, and decoding it again with the JSON constructor restores the same
         * nulls.
         */
        public JSONObject toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("text",text);
                jsonObject.put("color",color);
                jsonObject.put("page",page);
                jsonObject.put("user_id",userId);
                jsonObject.put("icon",icon);
                jsonObject.put("nickname",nickname);
                jsonObject.put("red_packet_id",redPacketId);
                jsonObject.put("jump_type",jumpType);
                jsonObject.put("game_type",gameType);
                jsonObject.put("action",action);
                jsonObject.put("extra",extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

       public String getGameType()
        {
            return gameType;
        }

        public void setGameType(String gameType)
        {
            this.gameType = gameType;
        }

        public String getUserId()
        {
            return userId;
        }

        public void setUserId(String userId)
        {
            this.userId = userId;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return this.color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getPage() {
            return this.page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        /**
         * Unlike the other getters this never returns null; it gives an empty string when no icon
         * was set.
         */
        public String getIcon()
        {
            return icon == null ? "" : icon;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public String getNickname()
        {
            return nickname;
        }

        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }

        public String getRedPacketId()
        {
            return redPacketId;
        }

        public void setRedPacketId(String redPacketId)
        {
            this.redPacketId = redPacketId;
        }

        public String getJumpType()
        {
            return jumpType;
        }

        public void setJumpType(String jumpType)
        {
            this.jumpType = jumpType;
        }

        public String getAction()
        {
            return action;
        }

        public void setAction(String action)
        {
            this.action = action;
        }

        public String getExtra()
        {
            return extra;
        }

        public void setExtra(String extra)
        {
            this.extra = extra;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Mirrors the Parcel constructor's read order field for field; changing one side alone
         * shifts every later string.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
          dest.writeString(text);
          dest.writeString(color);
          dest.writeString(page);
            dest.writeString(userId);
            dest.writeString(icon);
            dest.writeString(nickname);
            dest.writeString(redPacketId);
            dest.writeString(jumpType);
            dest.writeString(gameType);
            dest.writeString(action);
            dest.writeString(extra);
        }

       @Override public String toString()
       {
           return "SpecialTipMessageItem{" +
                   "text='" + text + '\'' +
                   ", color='" + color + '\'' +
                   ", page='" + page + '\'' +
                   ", jump_type='" + jumpType + '\'' +
                   ", userId='" + userId + '\'' +
                   ", icon='" + icon + '\'' +
                   ", nickname='" + nickname + '\'' +
                   ", red_packet_id='" + redPacketId + '\'' +
                   ", game_type='" + gameType + '\'' +
                   ", action='" + action + '\'' +
                   ", extra='" + extra + '\'' +
                   '}';
       }
   }

}
