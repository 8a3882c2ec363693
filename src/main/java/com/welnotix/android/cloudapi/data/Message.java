/*
 * Live-room socket and chat messages: one nested model per message kind (chat, gift, enter,
 * follow, broadcast, invites, red packets, shut-up/kick, PK and seat notices), parsed from the
 * socket's JSON by Gson; the outer object carries a kind code (what) and a payload (obj).
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so writing a Message out also writes whatever obj holds; obj must then be
 * Serializable too, or ObjectOutputStream.writeObject throws NotSerializableException. obj is
 * declared Object, so a reader has to cast it to the model it expects, and a wrong guess fails
 * with ClassCastException at that cast, not here. Inside this class the simple names Gift and From
 * resolve to the nearest enclosing declaration, which matters for Message.Gift and ShutupRoom.From
 * below.
 */
public class Message implements Serializable {
    /**
     * A primitive int, so it reads 0 when never set, and an unset code cannot be told apart from a
     * real code 0.
     */
    public int what;
    /**
     * Nothing here ties the runtime type of the payload to what, so the code that builds the
     * Message must set the two together.
     */
    public Object obj;
    /**
     * Text form kept beside obj. This class never derives one from the other, so replacing obj
     * leaves content as it was.
     */
    public String content;

    /** Common part of the chat-list message kinds: action, source, bubble style, background. */
    public static class Model implements Serializable {
        public String action;
        public String source;
        /**
         * chatFrame, action and source have accessors, while model and msg_bg_color are reached
         * only through the public fields. A mapper that works from getters and setters alone would
         * skip those two.
         */
        public int chatFrame;
        public int model;
        public String msg_bg_color;
        public String getAction() { return action; }
        public void setAction(String v) { action = v; }
        public String getSource() { return source; }
        public void setSource(String v) { source = v; }
        public int getChatFrame() { return chatFrame; }
        public void setChatFrame(int v) { chatFrame = v; }
    }

    /**
     * A received chat line. Its what and content are fields of this class, distinct from
     * Message.what and Message.content. Setting one never changes the other, so when a
     * ReceiveModel sits in Message.obj the two levels can disagree.
     */
    public static class ReceiveModel extends Model implements Serializable {
        public From from;
        public To to;
        /**
         * An int here, while ChatUserInfo and EnterRoomModel.Data keep levels as long. A long
         * level copied in needs a cast and wraps above Integer.MAX_VALUE.
         */
        public int level;
        public String content;
        public String redirectUrl;
        public long roomId;
        public int what;
        public boolean levelUp;
        /** Text of the robot-chat message this one answers; empty when none. */
        public String robotMsg;
        /**
         * The field name starts with two capitals, so under Gson's default field naming the JSON
         * key must be exactly IMSend. The getter isIMSend() returns it unchanged.
         */
        public boolean IMSend;
        /**
         * An int: when read by Gson, an id above Integer.MAX_VALUE in the payload fails parsing
         * rather than wrapping.
         */
        public int messageId;
        public String serverType;
        /**
         * A long kept as given; this class neither fills it nor fixes its unit.
         */
        public long sendTime;
        public long getSendTime() { return sendTime; }
        public void setSendTime(long v) { this.sendTime = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public To getTo() { return to; }
        public void setTo(To v) { this.to = v; }
        public int getLevel() { return level; }
        public void setLevel(int v) { this.level = v; }
        public String getContent() { return content; }
        public void setContent(String v) { this.content = v; }
        public String getRedirectUrl() { return redirectUrl; }
        public void setRedirectUrl(String v) { this.redirectUrl = v; }
        public long getRoomId() { return roomId; }
        public void setRoomId(long v) { this.roomId = v; }
        public int getWhat() { return what; }
        public void setWhat(int v) { this.what = v; }
        public boolean isLevelUp() { return levelUp; }
        public void setLevelUp(boolean v) { this.levelUp = v; }
        /**
         * True only for a non-null, non-empty robotMsg: null gives false, "" gives false, and even
         * " " (a single space) gives true, because no trimming is done. The flag has no field of
         * its own, so setRobotMsg decides it.
         */
        public boolean isRobotMsg() { return robotMsg != null && !robotMsg.isEmpty(); }
        public void setRobotMsg(String v) { this.robotMsg = v; }
        public boolean isIMSend() { return IMSend; }
        public void setIMSend(boolean v) { this.IMSend = v; }
        public int getMessageId() { return messageId; }
        public void setMessageId(int v) { this.messageId = v; }
        public String getServerType() { return serverType; }
        public void setServerType(String v) { this.serverType = v; }
    }

    /**
     * Invitation into a Bigr room seat. Fields keep the snake_case of the payload, so default Gson
     * naming fills them without annotations, and the getters and setters keep the underscores
     * (getRoom_id, setInvite_type). pos, duration and invite_type are plain ints passed through
     * unchanged; the code that reads them decides what their values mean.
     */
    public static class BigrInviteInfo implements Serializable {
        public long room_id;
        public String bigr_nickname;
        public long invite_user_id;
        public int pos;
        public int duration;
        public int invite_type;
        public long getRoom_id() { return room_id; }
        public void setRoom_id(long v) { this.room_id = v; }
        public String getBigr_nickname() { return bigr_nickname; }
        public void setBigr_nickname(String v) { this.bigr_nickname = v; }
        public long getInvite_user_id() { return invite_user_id; }
        public void setInvite_user_id(long v) { this.invite_user_id = v; }
        public int getPos() { return pos; }
        public void setPos(int v) { this.pos = v; }
        public int getDuration() { return duration; }
        public void setDuration(int v) { this.duration = v; }
        public int getInvite_type() { return invite_type; }
        public void setInvite_type(int v) { this.invite_type = v; }
    }

    /**
     * from exists both here and in data. The two are independent fields, so a reader must take the
     * sender from whichever one the payload filled, and setFrom here does not touch data.from.
     * giftTipString has a setter, so it can be filled in after parsing.
     */
    public static class SendGiftModel extends Model implements Serializable {
        public Data data;
        public From from;
        public String giftTipString;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        /**
         * Gift here resolves to Message.Gift, the class at the end of this file, not to
         * GiftListResult.Gift used by the bag. hidden and level are read-only; level has no getter
         * at all and is reached through the field.
         */
        public static class Data implements Serializable {
            public From from;
            public To to;
            public Gift gift;
            public boolean hidden;
            /**
             * A long, unlike the int level of ReceiveModel and SendModel.Msg.
             */
            public long level;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public Gift getGift() { return gift; }
            public boolean isHidden() { return hidden; }

            /** A gift won back with the sent gift (lucky gifts): its id and how many. */
            public static class AwardGift implements Serializable {
                /**
                 * These snake_case fields match the payload keys; the getters expose them in
                 * camelCase without changing the values.
                 */
                public long award_gift_id;
                public long award_gift_count;
                public long getAwardGiftId() { return award_gift_id; }
                public long getAwardGiftCount() { return award_gift_count; }
            }
        }
    }

    /**
     * Outgoing chat: userId names the sender and msg holds the body. Unlike the received kinds, it
     * does not extend Model, so it has no action, source or chatFrame of its own; the bubble frame
     * travels inside msg instead.
     */
    public static class SendModel implements Serializable {
        public Msg msg;
        public long userId;
        public Msg getMsg() { return msg; }
        public void setMsg(Msg v) { this.msg = v; }
        public long getUserId() { return userId; }
        public void setUserId(long v) { this.userId = v; }
        /**
         * Every field starts at its Java default, so an unset voice or to stays null and level
         * stays 0. A text-only message simply leaves voice null.
         */
        public static class Msg implements Serializable {
            public String content;
            public String serverType;
            public int level;
            public boolean levelUp;
            public String nickName;
            public int chatFrame;
            public To to;
            public Voice voice;
            /**
             * mRobotMsg keeps its m prefix, so under default field naming its key is mRobotMsg,
             * not the robotMsg that ReceiveModel reads. Values are copied between the two by hand.
             */
            public String mRobotMsg;
            public String getContent() { return content; }
            public void setContent(String v) { content = v; }
            public String getServerType() { return serverType; }
            public void setServerType(String v) { serverType = v; }
            public int getLevel() { return level; }
            /**
             * Narrows the long with an int cast: 25L becomes 25, but 2147483648L wraps to
             * -2147483648, because the top bits are dropped without a range check.
             */
            public void setLevel(long v) { level = (int) v; }
            /** The level number of the sender's level info. */
            public void setLevel(com.welnotix.android.framework.utils.LevelUtils.UserLevelInfo info) { level = info.getLevel(); }
            public boolean isLevelUp() { return levelUp; }
            public void setLevelUp(boolean v) { levelUp = v; }
            public String getNickName() { return nickName; }
            public void setNickName(String v) { nickName = v; }
            public int getChatFrame() { return chatFrame; }
            public void setChatFrame(int v) { chatFrame = v; }
            public To getTo() { return to; }
            public void setTo(To v) { to = v; }
            public Voice getVoice() { return voice; }
            public void setVoice(Voice v) { voice = v; }
            public String getmRobotMsg() { return mRobotMsg; }
            public void setmRobotMsg(String v) { mRobotMsg = v; }

            /** A voice message: where the recording is and how long it runs (seconds). */
            public static class Voice implements Serializable {
                public String url;
                /**
                 * duration is an int with no bound check here, so 0 and negative values pass
                 * through unchanged.
                 */
                public int duration;
                public String getUrl() { return url; }
                public void setUrl(String v) { url = v; }
                public int getDuration() { return duration; }
                public void setDuration(int v) { duration = v; }
            }
        }
    }

    /**
     * Broadcast notice. The outer object and its mData both carry message, from and room-related
     * fields, and they are separate: length() and getMessage() read only the outer message.
     * nickName and nickname are two distinct fields with their own accessors. Under default Gson
     * naming they map to two different keys, so a payload fills only the one whose case matches.
     */
    public static class BroadCastModel extends Model implements Serializable {
        /**
         * Under default Gson naming, the key for this field is mData, m prefix included.
         */
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            /**
             * Converts the raw code through RoomType.valueOf(int), which returns STAR for unknown
             * codes. roomType 0, the default when the key is absent, therefore gives STAR, never
             * null. The sibling Data classes below return the raw int instead.
             */
            public com.welnotix.android.cloudapi.config.RoomType getRoomType() { return com.welnotix.android.cloudapi.config.RoomType.valueOf(roomType); }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
        }
        /**
         * Alias of getMData(); both return the same mData field, which is null until it is filled.
         */
        public Data getData() { return mData; }
        /**
         * UTF-16 length of the outer message, 0 when it is null. For example, "abc" gives 3, a
         * Chinese character counts 1, and an emoji outside the Basic Multilingual Plane counts 2.
         * mData.message is not counted.
         */
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Same fields as BroadCastModel plus giftPicUrl, but an unrelated type, so neither can be cast
     * to the other. The field giftTipString shares the class's name, which Java allows because
     * fields and types live in separate namespaces.
     */
    public static class GiftTipString extends Model implements Serializable {
        /**
         * Needed because declaring the one-argument constructor removes the implicit no-argument
         * one. Without it, every new GiftTipString() call stops compiling.
         */
        public GiftTipString() { }
        /**
         * Fills only giftTipString; every other field keeps its default (null or 0). Right after
         * this constructor, length() returns 0 and getData() returns null.
         */
        public GiftTipString(String giftTipString) { this.giftTipString = giftTipString; }
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public String giftPicUrl;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public String getGiftPicUrl() { return giftPicUrl; }
        public void setGiftPicUrl(String v) { this.giftPicUrl = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            /**
             * The raw room code, unlike BroadCastModel.Data. Pass it to RoomType.valueOf(int) when
             * an enum is needed; there, unknown codes map to STAR.
             */
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Same members as BroadCastModel, except that its Data returns roomType as a raw int.
     * gameTipString and giftTipString are both present and independent, so text written into one
     * is not seen through the other.
     */
    public static class GameTipString extends Model implements Serializable {
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Unlike its siblings, mData, getMData(), setMData() and getData() all use
     * FollowMessageModel.NotifyData rather than the nested Data declared below. A share payload's
     * inner object is therefore read with NotifyData's fields: mId, mNickName, user, star, pic and
     * the rest.
     */
    public static class ShareMessageModel extends Model implements Serializable {
        public FollowMessageModel.NotifyData mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public FollowMessageModel.NotifyData getMData() { return mData; }
        public void setMData(FollowMessageModel.NotifyData v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
            /**
             * Among the Data classes that share the room fields, id appears only in this one;
             * getId() returns it unchanged.
             */
            public long id;
            public long getId() { return id; }
        }
        public FollowMessageModel.NotifyData getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Kick notice. Its Data carries the shared room fields plus toName, fromName and minute. Each
     * Data here is its own class, so a KickModel.Data cannot be assigned to another model's Data
     * even though the core fields match.
     */
    public static class KickModel extends Model implements Serializable {
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
            /**
             * fromName and toName are separate from the outer nickName and nickname. minute is a
             * long that getMinute() returns without any unit conversion.
             */
            public String toName; public String fromName; public long minute;
            public String getToName() { return toName; }
            public String getFromName() { return fromName; }
            public long getMinute() { return minute; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    public static class LoveGroupTaskMessage extends Model implements Serializable {
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
            /**
             * This Data has its own nickName and level, distinct from the outer nickName and
             * nickname. level is an int here, so a long level copied in must be cast and wraps
             * above Integer.MAX_VALUE.
             */
            public String nickName; public int level;
            public String getNickName() { return nickName; }
            public int getLevel() { return level; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Red-packet notice. redPacketTotal, redPacketName and juice live on the outer object, not in
     * Data, which holds only the shared room fields. Read them with getRedPacketTotal(),
     * getRedPacketName() and getJuice().
     */
    public static class SendRedPacketFromSomeoneMessage extends Model implements Serializable {
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public long redPacketTotal;
        public String redPacketName;
        /**
         * A long kept exactly as the payload gives it, with no scaling here.
         */
        public long juice;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public long getRedPacketTotal() { return redPacketTotal; }
        public void setRedPacketTotal(long v) { this.redPacketTotal = v; }
        public String getRedPacketName() { return redPacketName; }
        public void setRedPacketName(String v) { this.redPacketName = v; }
        public long getJuice() { return juice; }
        public void setJuice(long v) { this.juice = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Declares the same members as SendRedPacketFromSomeoneMessage, red-packet fields included,
     * yet the types are unrelated. Code that handles both must branch on the type, since a cast
     * between them throws ClassCastException.
     */
    public static class SendGiftForPKMessage extends Model implements Serializable {
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public long redPacketTotal;
        public String redPacketName;
        public long juice;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public long getRedPacketTotal() { return redPacketTotal; }
        public void setRedPacketTotal(long v) { this.redPacketTotal = v; }
        public String getRedPacketName() { return redPacketName; }
        public void setRedPacketName(String v) { this.redPacketName = v; }
        public long getJuice() { return juice; }
        public void setJuice(long v) { this.juice = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * A third class with the same member list as the two above. Handlers of red-packet and PK gift
     * notices need a separate branch for each of the three classes.
     */
    public static class DrawRedPacketSuccessMessage extends Model implements Serializable {
        public Data mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public long redPacketTotal;
        public String redPacketName;
        public long juice;
        public Data getMData() { return mData; }
        public void setMData(Data v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public long getRedPacketTotal() { return redPacketTotal; }
        public void setRedPacketTotal(long v) { this.redPacketTotal = v; }
        public String getRedPacketName() { return redPacketName; }
        public void setRedPacketName(String v) { this.redPacketName = v; }
        public long getJuice() { return juice; }
        public void setJuice(long v) { this.juice = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
        }
        public Data getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
    }

    /**
     * Only a tip text on top of the Model fields. The m prefix is part of the field name, so under
     * default Gson naming the key is mShowTipString.
     */
    public static class JoinGroupTipString extends Model implements Serializable {
        public String mShowTipString;
        public String getmShowTipString() { return mShowTipString; }
        public void setmShowTipString(String v) { this.mShowTipString = v; }
    }

    /**
     * currentTime has no getter or setter, so it is read and written through the public field, and
     * it stays 0 until something sets it.
     */
    public static class ForceKissBean implements Serializable {
        public String nickname;
        /**
         * A long passed through unchanged by its accessors, and nothing here converts it to
         * milliseconds. Combining it with the millisecond currentTime needs a factor of 1000; for
         * example, 30 seconds is 30000 ms.
         */
        public long expires_sec;
        /** Local time (ms) the notice was received; the countdown runs from it. */
        public long currentTime;
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public long getExpires_sec() { return expires_sec; }
        public void setExpires_sec(long v) { this.expires_sec = v; }
    }

    /**
     * Entry notice. what is this class's own field, separate from Message.what. creatTime has no
     * accessor and is read through the field under the name as spelled.
     */
    public static class EnterRoomModel extends Model implements Serializable {
        public Data data;
        public long creatTime;
        public From from;
        public To to;
        public int what;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public To getTo() { return to; }
        public void setTo(To v) { this.to = v; }
        public int getWhat() { return what; }
        public void setWhat(int v) { this.what = v; }
        public static class Data implements Serializable {
            /**
             * Fields are packed several to a line. When the payload omits them they keep Java
             * defaults (0, false, null), except vipType below.
             */
            public long guardCardId; public boolean guard; public long userId; public long spend;
            public long mountId; public int vipHidingFlag; public String message; public String userPic;
            public String enterRoomName; public String enterRoomNameBg; public int vip; public int mVip;
            public int userType; public String nickName; public long cuteNum; public List<String> medalList;
            /**
             * is48NewUser and mIs24NewUser are two separate flags. The m prefix is part of the
             * second field's name and key, and their getters are isIs48NewUser() and
             * ismIs24NewUser().
             */
            public Family family; public boolean is48NewUser; public boolean mIs24NewUser;
            /**
             * These guild fields are separate from family above; neither is derived from the other
             * here.
             */
            public int broker_grade; public int guild_priv; public String guild_name; public int guild_identity;
            public String carName;
            /**
             * id, name and level mirror ChatUserInfo's fields of the same names and types (long,
             * String, long). They have no getters here, so they are read through the public
             * fields.
             */
            public long id; public String name; public long level;
            /**
             * Starts as VipType.NONE, so it is non-null unless null is written into it. When
             * parsed by Gson, that happens with an explicit null or an unknown enum name.
             */
            public com.welnotix.android.cloudapi.config.VipType vipType = com.welnotix.android.cloudapi.config.VipType.NONE;
            public long getGuardCardId() { return guardCardId; }
            public boolean isGuard() { return guard; }
            public long getUserId() { return userId; }
            public long getSpend() { return spend; }
            public long getMountId() { return mountId; }
            public int getVipHidingFlag() { return vipHidingFlag; }
            public String getMessage() { return message; }
            public String getUserPic() { return userPic; }
            public String getEnterRoomName() { return enterRoomName; }
            public String getEnterRoomNameBg() { return enterRoomNameBg; }
            public int getVip() { return vip; }
            public int getMVip() { return mVip; }
            public int getUserType() { return userType; }
            public String getNickName() { return nickName; }
            public long getCuteNum() { return cuteNum; }
            public List<String> getMedalList() { return medalList; }
            public Family getFamily() { return family; }
            public boolean isIs48NewUser() { return is48NewUser; }
            public boolean ismIs24NewUser() { return mIs24NewUser; }
            public int getBroker_grade() { return broker_grade; }
            public int getGuild_priv() { return guild_priv; }
            public String getGuild_name() { return guild_name; }
            public int getGuild_identity() { return guild_identity; }
            public String getCarName() { return carName; }
            /**
             * Declared after the getters, which does not change parsing; isNearBy() is its only
             * accessor.
             */
            public boolean nearBy;
            public boolean isNearBy() { return nearBy; }
        }
    }

    /**
     * mData starts as a new Data, whose pull_urls also starts as a new PullUrls, so
     * getmData().getPull_urls() is non-null on a freshly built instance. A payload with an
     * explicit null for either, or a call to setmData(null), puts null back.
     */
    public static class LianMaiStart implements Serializable {
        public Data mData = new Data();
        public String action;
        public Data getmData() { return mData; }
        public void setmData(Data v) { this.mData = v; }
        public String getAction() { return action; }
        public void setAction(String v) { this.action = v; }
        public static class Data implements Serializable {
            public String lian_mai_id;
            public long star_id;
            public String nick_name;
            public String pic_url;
            public String stream_id;
            public PullUrls pull_urls = new PullUrls();
            public String getLian_mai_id() { return lian_mai_id; }
            public long getStar_id() { return star_id; }
            public String getNick_name() { return nick_name; }
            public String getPic_url() { return pic_url; }
            public String getStream_id() { return stream_id; }
            /**
             * stream_id is the only Data field given a setter.
             */
            public void setStream_id(String v) { stream_id = v; }
            public PullUrls getPull_urls() { return pull_urls; }

            /** Stream addresses of a co-host (lian mai) session. */
            public static class PullUrls implements Serializable {
                public String rtmp;
                public String flv;
                public String hls;
                public String getRtmp() { return rtmp; }
                public String getFlv() { return flv; }
                public String getHls() { return hls; }
                /**
                 * The setter names carry an _url suffix that the fields lack: setRtmp_url writes
                 * rtmp, setFlv_url writes flv and setHls_url writes hls. A mapper working from
                 * setters sees properties rtmp_url, flv_url and hls_url, while a field-based
                 * mapper such as default Gson reads keys rtmp, flv and hls.
                 */
                public void setRtmp_url(String v) { rtmp = v; }
                public void setFlv_url(String v) { flv = v; }
                public void setHls_url(String v) { hls = v; }
            }
        }
    }

    public static class LianmaiMatchMessage implements Serializable {
        /**
         * No initializer here, unlike LianMaiStart, so getmData() returns null until the field is
         * set or parsed.
         */
        public Data mData;
        public String action;
        public Data getmData() { return mData; }
        public void setmData(Data v) { this.mData = v; }
        public String getAction() { return action; }
        public void setAction(String v) { this.action = v; }
        /** A random link-mic match: its kind and the two rooms (stars) paired. */
        public static class Data implements Serializable {
            public String match_type;
            public Room first_room;
            public Room second_room;
            public String getMatch_type() { return match_type; }
            /**
             * getFirstRoom() and getSecond_room() differ only in naming style. Both return their
             * field unchanged, and either may be null when absent.
             */
            public Room getFirstRoom() { return first_room; }
            public Room getSecond_room() { return second_room; }
        }
        /** One side of a match: the star's room id, picture and nickname. */
        public static class Room implements Serializable {
            /**
             * roomid is read from a key without an underscore, unlike the room_id fields elsewhere
             * in this file.
             */
            public long roomid;
            public String pic;
            public String nick_name;
            public long getRoomid() { return roomid; }
            public String getPic() { return pic; }
            public String getNick_name() { return nick_name; }
        }
    }

    public static class LianMaiInvite implements Serializable {
        public Data mData;
        public String action;
        public Data getmData() { return mData; }
        public void setmData(Data v) { this.mData = v; }
        public String getAction() { return action; }
        public void setAction(String v) { this.action = v; }
        /** A link-mic invitation from another star: who, which session, and the play modes asked. */
        public static class Data implements Serializable {
            public String lian_mai_id;
            public long star_id;
            public String nick_name;
            public String pic_url;
            /**
             * These booleans read false when the payload omits them, so an invite without these
             * keys asks for neither; game is null in that case.
             */
            public boolean need_punish;
            public boolean need_topic;
            public String game;
            public String getLian_mai_id() { return lian_mai_id; }
            public long getStar_id() { return star_id; }
            public String getNick_name() { return nick_name; }
            public String getPic_url() { return pic_url; }
            public boolean isNeed_punish() { return need_punish; }
            public boolean isNeed_topic() { return need_topic; }
            public String getGame() { return game; }
        }
    }

    public static class ChatRoomSeatFace implements Serializable {
        public Data mData;
        public String action;
        public Data getmData() { return mData; }
        public void setmData(Data v) { this.mData = v; }
        public String getAction() { return action; }
        public void setAction(String v) { this.action = v; }
        /** A face (emoticon) sent from a seat: the sender, the sender's level and the face text. */
        public static class Data implements Serializable {
            public From from;
            /**
             * The sender's level travels in its own int field beside from rather than inside it.
             */
            public int fromUserLevel;
            public String content;
            public From getFrom() { return from; }
            public int getFromUserLevel() { return fromUserLevel; }
            public String getContent() { return content; }
        }
    }

    /**
     * Follow notice. mData is a FollowData, not the nested Data, and getMData() and getData() both
     * return it. NotifyData, declared inside this class, is also the type ShareMessageModel uses
     * for its mData.
     */
    public static class FollowMessageModel extends Model implements Serializable {
        public FollowData mData;
        public From from;
        public String nickName;
        public String starInfo;
        public int rank;
        public String giftTipString;
        public String gameTipString;
        public String followStr;
        public String message;
        public String nickname;
        public String url;
        public long uid;
        public String pic;
        public FollowData getMData() { return mData; }
        public void setMData(FollowData v) { this.mData = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getNickName() { return nickName; }
        public void setNickName(String v) { this.nickName = v; }
        public String getStarInfo() { return starInfo; }
        public void setStarInfo(String v) { this.starInfo = v; }
        public int getRank() { return rank; }
        public void setRank(int v) { this.rank = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
        public String getGameTipString() { return gameTipString; }
        public void setGameTipString(String v) { this.gameTipString = v; }
        public String getFollowStr() { return followStr; }
        public void setFollowStr(String v) { this.followStr = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { this.url = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        public static class Data implements Serializable {
            public From from;
            public To to;
            public int roomType;
            public String starName;
            public String message;
            public String roomName;
            public long roomId;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public int getRoomType() { return roomType; }
            public String getStarName() { return starName; }
            public String getMessage() { return message; }
            public String getRoomName() { return roomName; }
            public long getRoomId() { return roomId; }
            /**
             * stage_room_id and star are extra to the shared Data fields. star has the same
             * declared type as to but is a separate field.
             */
            public long stage_room_id; public To star;
            public long getStage_room_id() { return stage_room_id; }
            public To getStar() { return star; }
        }
        public FollowData getData() { return mData; }
        public int length() { return message == null ? 0 : message.length(); }
        /**
         * getId() and setmId() both work on mId, and getNickName() and getmNickName() both return
         * mNickName. user is a From here, while FollowData's user is a NotifyData, so the two
         * classes are not interchangeable despite their shared field names.
         */
        public static class NotifyData implements Serializable {
            public long mId; public String mNickName; public From user; public To star; public String pic;
            /**
             * Finance here resolves to the package's Finance, so getFinance().getFormatBeans()
             * applies. finance is null when absent and must be checked first.
             */
            public Finance finance; public int vip; public long stage_room_id; public boolean mIs24NewUser;
            public long getId() { return mId; }
            public void setmId(long v) { mId = v; }
            public String getmNickName() { return mNickName; }
            public void setmNickName(String v) { mNickName = v; }
            public String getNickName() { return mNickName; }
            public From getUser() { return user; }
            public To getStar() { return star; }
            public String getPic() { return pic; }
            public void setPic(String v) { pic = v; }
            public Finance getFinance() { return finance; }
            public void setFinance(Finance v) { finance = v; }
            public int getVip() { return vip; }
            public void setVip(int v) { vip = v; }
            public long getStage_room_id() { return stage_room_id; }
            public boolean ismIs24NewUser() { return mIs24NewUser; }
        }
        public static class FollowData implements Serializable {
            /**
             * user and star are NotifyData objects, so one FollowData holds two NotifyData levels.
             * getUser().getId() reads the nested user's mId, while getId() reads this object's own
             * mId.
             */
            public long mId; public String mNickName; public NotifyData user; public NotifyData star; public String pic;
            public Finance finance; public int vip; public long stage_room_id; public boolean mIs24NewUser;
            public long getId() { return mId; }
            public void setmId(long v) { mId = v; }
            public String getmNickName() { return mNickName; }
            public void setmNickName(String v) { mNickName = v; }
            public String getNickName() { return mNickName; }
            public NotifyData getUser() { return user; }
            public NotifyData getStar() { return star; }
            public String getPic() { return pic; }
            public void setPic(String v) { pic = v; }
            public Finance getFinance() { return finance; }
            public void setFinance(Finance v) { finance = v; }
            public int getVip() { return vip; }
            public void setVip(int v) { vip = v; }
            public long getStage_room_id() { return stage_room_id; }
            public boolean ismIs24NewUser() { return mIs24NewUser; }
        }
    }

    /**
     * from exists both here and in data. They are independent, and setFrom here leaves data.from
     * unchanged.
     */
    public static class GuardBuyModel extends Model implements Serializable {
        public Data data;
        public From from;
        public String giftTipString;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        /** Who bought the guard and for which star. */
        public static class Data implements Serializable {
            public From from;
            public To to;
            public From getFrom() { return from; }
            public To getTo() { return to; }
        }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getGiftTipString() { return giftTipString; }
        public void setGiftTipString(String v) { this.giftTipString = v; }
    }

    /**
     * A seat snapshot with full getters and setters. seat is a plain int with no range check here.
     */
    public static class AudioRoomSeatInfo implements Serializable {
        public int seat;
        public long user_id;
        public String nick_name;
        public String pic_url;
        public int getSeat() { return seat; }
        public void setSeat(int v) { this.seat = v; }
        public long getUser_id() { return user_id; }
        public void setUser_id(long v) { this.user_id = v; }
        public String getNick_name() { return nick_name; }
        public void setNick_name(String v) { this.nick_name = v; }
        public String getPic_url() { return pic_url; }
        public void setPic_url(String v) { this.pic_url = v; }
    }

    /**
     * content and room_id on Data have no accessors, and neither does Star.id. Data.room_id and
     * Star.room_id are separate fields; only the latter has a getter (getRoomId).
     */
    public static class WeekStarMarquee extends Model implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public static class Data implements Serializable {
            public String content;
            public long room_id;
            public User user;
            public Star star;
            public User getUser() { return user; }
            public Star getStar() { return star; }

            /** The user who made the star the week star. */
            public static class User implements Serializable {
                public long id;
                public String nick_name;
                public long getId() { return id; }
                public String getNickName() { return nick_name; }
            }

            /** The week star and the room to go to. */
            public static class Star implements Serializable {
                public long id;
                public String nick_name;
                public long room_id;
                public String getNickName() { return nick_name; }
                public long getRoomId() { return room_id; }
            }
        }
    }

    public static class AudioManyChat implements Serializable {
        /**
         * getUsers() returns this list itself, not a copy, so changes made through it show in this
         * object. It is null when the payload has no users.
         */
        public List<AudioUser> users;
        public List<AudioUser> getUsers() { return users; }
        public void setUsers(List<AudioUser> v) { this.users = v; }
        public static class AudioUser implements Serializable {
            /**
             * These fields have getters only, so values are set through the public fields.
             */
            public long user_id; public String nick_name; public String pic_url;
            public String getNick_name() { return nick_name; }
            public String getPic_url() { return pic_url; }
            public long getUser_id() { return user_id; }
        }
    }

    /**
     * Inside ShutupRoom the nested From shadows the package's From, so userInfo and Data.from are
     * ShutupRoom.From. That subclass adds getNickname(), which forwards to the inherited
     * getNickName().
     */
    public static class ShutupRoom implements Serializable {
        public From userInfo;
        public Data data;
        /**
         * TTL and Data.ttl are two fields whose names differ only in case, so under default Gson
         * naming they are read from different keys.
         */
        public long TTL;
        public From getUserInfo() { return userInfo; }
        public void setUserInfo(From v) { this.userInfo = v; }
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public long getTTL() { return TTL; }
        public void setTTL(long v) { this.TTL = v; }
        /**
         * Extends the top-level From by its full name, because the simple name From here refers to
         * this class itself.
         */
        public static class From extends com.welnotix.android.cloudapi.data.From {
            public String getNickname() { return getNickName(); }
        }
        /** The silenced user and the seconds the silence lasts. */
        public static class Data implements Serializable {
            public From from;
            public long ttl;
            public From getFrom() { return from; }
            public long getTtl() { return ttl; }
        }
    }

    /**
     * Shut-up notice with outer message, nickname, uid and pic fields plus a Data. The data inside
     * Data is typed Object, so its shape is not known. Under Gson defaults a JSON object arrives
     * as a map, an array as a list and a number as a Double; for example, 5 becomes 5.0.
     */
    public static class ShutUpModel extends Model implements Serializable {
        public Data data;
        public From from;
        public String message;
        public String nickname;
        public long uid;
        public String pic;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public From getFrom() { return from; }
        public void setFrom(From v) { this.from = v; }
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public String getNickname() { return nickname; }
        public void setNickname(String v) { this.nickname = v; }
        public long getUid() { return uid; }
        public void setUid(long v) { this.uid = v; }
        public String getPic() { return pic; }
        public void setPic(String v) { this.pic = v; }
        /**
         * Same member list as ShenhaoRefreshData.Data and PrivateMessageFromStarToUser.Data, but
         * each is its own class, so an instance of one cannot be passed where another is expected.
         */
        public static class Data implements Serializable {
            public From from; public To to; public Object data; public String msg; public String url;
            public String msg_color; public long gift_id; public String hour_icon; public String final_img_btn;
            public int recom_type; public long old_room_id; public long gift_count; public String fromName;
            /**
             * time is a long passed through unchanged; this class does not fix its unit.
             */
            public String toName; public long time;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public Object getData() { return data; }
            public String getMsg() { return msg; }
            public String getUrl() { return url; }
            public String getMsg_color() { return msg_color; }
            public long getGift_id() { return gift_id; }
            public String getHour_icon() { return hour_icon; }
            public String getFinal_img_btn() { return final_img_btn; }
            public int getRecom_type() { return recom_type; }
            public long getOld_room_id() { return old_room_id; }
            public long getGift_count() { return gift_count; }
            public String getFromName() { return fromName; }
            public String getToName() { return toName; }
            public long getTime() { return time; }
        }
    }

    /**
     * getmData() and setmData() work on a field named data. Under default Gson naming the key is
     * data, while a mapper working from accessors would see a property mData.
     */
    public static class ShenhaoRefreshData extends Model implements Serializable {
        public Data data;
        public Data getmData() { return data; }
        public void setmData(Data v) { this.data = v; }
        public static class Data implements Serializable {
            public From from; public To to; public Object data; public String msg; public String url;
            public String msg_color; public long gift_id; public String hour_icon; public String final_img_btn;
            public int recom_type; public long old_room_id; public long gift_count; public String fromName;
            public String toName; public long time;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public Object getData() { return data; }
            public String getMsg() { return msg; }
            public String getUrl() { return url; }
            public String getMsg_color() { return msg_color; }
            public long getGift_id() { return gift_id; }
            public String getHour_icon() { return hour_icon; }
            public String getFinal_img_btn() { return final_img_btn; }
            public int getRecom_type() { return recom_type; }
            public long getOld_room_id() { return old_room_id; }
            public long getGift_count() { return gift_count; }
            public String getFromName() { return fromName; }
            public String getToName() { return toName; }
            public long getTime() { return time; }
        }
    }

    /**
     * The message on this object is separate from Data.msg; getMessage() reads only the outer one.
     */
    public static class PrivateMessageFromStarToUser extends Model implements Serializable {
        public Data data;
        public String message;
        public String getMessage() { return message; }
        public void setMessage(String v) { this.message = v; }
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public static class Data implements Serializable {
            public From from; public To to; public Object data; public String msg; public String url;
            public String msg_color; public long gift_id; public String hour_icon; public String final_img_btn;
            public int recom_type; public long old_room_id; public long gift_count; public String fromName;
            public String toName; public long time;
            public From getFrom() { return from; }
            public To getTo() { return to; }
            public Object getData() { return data; }
            public String getMsg() { return msg; }
            public String getUrl() { return url; }
            public String getMsg_color() { return msg_color; }
            public long getGift_id() { return gift_id; }
            public String getHour_icon() { return hour_icon; }
            public String getFinal_img_btn() { return final_img_btn; }
            public int getRecom_type() { return recom_type; }
            public long getOld_room_id() { return old_room_id; }
            public long getGift_count() { return gift_count; }
            public String getFromName() { return fromName; }
            public String getToName() { return toName; }
            public long getTime() { return time; }
        }
    }

    /**
     * user is BigrRoomItemResult.PosBean, referred to by its full name. room_id and bigr_nickname
     * have getters only, while pos and type also have setters.
     */
    public static class BigrOnLiveNotify implements Serializable {
        public com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean user;
        public int pos;
        /**
         * type is an int here but a String in BigrBreakNotify, so code that reads type from both
         * notices needs a conversion.
         */
        public int type;
        public long room_id;
        public String bigr_nickname;
        public com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean getUser() { return user; }
        public void setUser(com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean v) { this.user = v; }
        public long getRoom_id() { return room_id; }
        public String getBigr_nickname() { return bigr_nickname; }
        public int getPos() { return pos; }
        public void setPos(int v) { this.pos = v; }
        public int getType() { return type; }
        public void setType(int v) { this.type = v; }
    }

    public static class BigrBreakNotify implements Serializable {
        public User user;
        public int pos;
        public String type;
        public User getUser() { return user; }
        public void setUser(User v) { this.user = v; }
        public int getPos() { return pos; }
        public void setPos(int v) { this.pos = v; }
        public String getType() { return type; }
        public void setType(String v) { this.type = v; }
        /**
         * uid and nickname have no accessors and are read through the fields; user is null when
         * the payload omits it.
         */
        public static class User implements Serializable {
            public long uid;
            public String nickname;
        }
    }

    /**
     * Carries only a name inside data. getData() is null when the payload has no data, so check it
     * before calling getName().
     */
    public static class Spoof implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public static class Data implements Serializable {
            public String name;
            public String getName() { return name; }
        }
    }

    public static class SmallGameEmojiMsg implements Serializable {
        public Data data;
        public String action;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public String getAction() { return action; }
        public void setAction(String v) { this.action = v; }
        /**
         * Passes the whole object, action and data included, to JSONUtils.toJson. Fields added to
         * this class become part of what is passed.
         */
        public String toJsonString() { return JSONUtils.toJson(this); }
        public static class Data implements Serializable {
            public long user_id;
            public String emoji_id;
            public String url;
            /**
             * sender_user_id is a boxed Long and stays null when absent, while user_id is a
             * primitive long that reads 0. Unboxing a null sender_user_id into a long throws
             * NullPointerException.
             */
            public Long sender_user_id;
            public String pic;
            public String id;
        }
    }

    public static class SendAllMicGiftModel implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }

        /** Who sent the all-mic gift, which gift and how many (as text). */
        public static class Data implements Serializable {
            public User user;
            /**
             * Gift here resolves to Message.Gift, the nested class at the end of this file.
             */
            public Gift gift;
            /**
             * count is text, so it must be parsed before any arithmetic: Long.parseLong("10")
             * gives 10, while a non-numeric value such as "abc" throws NumberFormatException.
             */
            public String count;
            public User getUser() { return user; }
            public Gift getGift() { return gift; }
            public String getCount() { return count; }

            public static class User implements Serializable {
                public long id;
                public String nickname;
                public String pic;
                public long getId() { return id; }
                public String getNickname() { return nickname; }
                public String getPic() { return pic; }
            }
        }
    }

    public static class SystemMessageModel implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        /** The system notice's text. */
        public static class Data implements Serializable {
            public String message;
            public String getMessage() { return message; }
        }
    }

    public static class ManagerDelModel implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        /** The user whose admin right was taken away. */
        public static class Data implements Serializable {
            /**
             * _id keeps the payload's leading underscore as its field name; getId() exposes it
             * without the underscore.
             */
            public long _id;
            public String nick_name;
            public long getId() { return _id; }
            public String getNickName() { return nick_name; }
        }
    }

    public static class ManagerAddModel implements Serializable {
        public Data data;
        /** Payload of an admin-added message: the user made admin. */
        public static class Data implements Serializable {
            public User user;
            public User getUser() { return user; }
            public static class User implements Serializable {
                public long _id;
                public String nick_name;
                /**
                 * Finance here resolves to the empty nested subclass below. It inherits every
                 * field and getFormatBeans() from the package Finance, so values parse and format
                 * the same, but a plain package Finance cannot be assigned to this field.
                 */
                public Finance finance;
                public long getId() { return _id; }
                public String getNickName() { return nick_name; }
                /** The new admin's money figures. */
                public static class Finance extends com.welnotix.android.cloudapi.data.Finance {
                }
            }
        }
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
    }

    public static class RestrictStarMessageModel implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        public static class Data implements Serializable {
            /**
             * remark has no accessor and is read through the field; getData() is null when the
             * payload has no data.
             */
            public String remark;
        }
    }

    public static class BattleDamage implements Serializable {
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }

        /** The running total of damage dealt in the battle. */
        public static class Data implements Serializable {
            /**
             * An int: under Gson defaults, a damage above Integer.MAX_VALUE in the payload fails
             * parsing instead of wrapping.
             */
            public int damage;
            public int getDamage() { return damage; }
        }
    }

    public static class ForceKissMessage implements Serializable {
        /**
         * The bean sits two levels down, as getData_d().force_kiss. Either level can be null, so
         * both need checks before use.
         */
        public DataDBean data_d;
        public DataDBean getData_d() { return data_d; }
        public void setData_d(DataDBean v) { this.data_d = v; }
        public static class DataDBean implements Serializable {
            public ForceKissBean force_kiss;
        }
    }

    public static class RedPacketYearGiftRemainInfo implements Serializable {
        /**
         * data is typed Object and has no fixed shape; surplus_count is the only typed member.
         */
        public Object data;
        public int surplus_count;
        public Object getData() { return data; }
        public void setData(Object v) { this.data = v; }
        public int getSurplus_count() { return surplus_count; }
        public void setSurplus_count(int v) { this.surplus_count = v; }
    }

    public static class RedPacketStarGiftRemainInfo implements Serializable {
        public Data data;
        /**
         * surplus_count (int) on the outer object and remaining (long) in Data are separate
         * counts, each read from its own key.
         */
        public int surplus_count;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }

        /** Which star packet and how many grabs it has left. */
        public static class Data implements Serializable {
            public String packet_id;
            public long remaining;
            public String getPacketId() { return packet_id; }
            public long getRemaining() { return remaining; }
        }
        public int getSurplus_count() { return surplus_count; }
        public void setSurplus_count(int v) { this.surplus_count = v; }
    }

    public static class RanksData implements Serializable {
        public List<RanksBean> ranks;
        public List<RanksBean> getRanks() { return ranks; }
        public void setRanks(List<RanksBean> v) { this.ranks = v; }
        /**
         * RanksBean holds two field sets: user_id, nickname, pic and score, and uid, rank and
         * damage. A row whose payload omits one set's keys leaves those fields at their defaults.
         * For example, a row with only damage keys has score 0 and user_id 0.
         */
        public static class RanksBean implements Serializable {
            public long user_id; public String nickname; public String pic; public long score;
            /** Fields of a damage (boss fight) ranking entry. */
            public long uid; public int rank; public long damage;
        }
    }

    /**
     * score1 and score2 sit on the outer object beside pk_id, while the juice details sit in Data;
     * the two are read from different keys.
     */
    public static class PkProgressNotifyMessage implements Serializable {
        public long pk_id;
        public long score1;
        public long score2;
        public Data data;
        public Data getData() { return data; }
        public void setData(Data v) { this.data = v; }
        /** The star whose juice went up and the juice that side still lacks. */
        public static class Data implements Serializable {
            public long inc_star_id;
            public long remain_total_juice;
            public long getIncStarId() { return inc_star_id; }
            public long getRemainTotalJuice() { return remain_total_juice; }
        }
        public long getPk_id() { return pk_id; }
        public void setPk_id(long v) { this.pk_id = v; }
        public long getScore1() { return score1; }
        public void setScore1(long v) { this.score1 = v; }
        public long getScore2() { return score2; }
        public void setScore2(long v) { this.score2 = v; }
    }

    /**
     * Within Message, the simple name Gift means this class, so SendGiftModel.Data and
     * SendAllMicGiftModel.Data both hold it. coinPrice has no getter or setter and is read through
     * the field.
     */
    public static class Gift implements Serializable {
        public long id;
        public String name;
        /**
         * A long, unlike the String count of SendAllMicGiftModel.Data, so it needs no parsing.
         */
        public long count;
        public int giftType;
        public String imgURL;
        public long coinPrice;
        public String getImgURL() { return imgURL; }
        public void setImgURL(String v) { this.imgURL = v; }
        public long getId() { return id; }
        public void setId(long v) { this.id = v; }
        public String getName() { return name; }
        public void setName(String v) { this.name = v; }
        public long getCount() { return count; }
        public void setCount(long v) { this.count = v; }
        public int getGiftType() { return giftType; }
        public void setGiftType(int v) { this.giftType = v; }
    }

    /** Festival effect shown over the room: animation url, sender and receiver. */
    public static class LiveFestivalFlash implements Serializable {
        public String swf_url;
        public String from_nickname;
        public String from_pic;
        public String to_nickname;
        /**
         * Returned unchanged by getPlayTime(); no unit conversion happens here.
         */
        public long play_time;
        public String getSwfUrl() { return swf_url; }
        public String getFromNickname() { return from_nickname; }
        public String getFromPic() { return from_pic; }
        public String getToNickname() { return to_nickname; }
        public long getPlayTime() { return play_time; }
    }
}
