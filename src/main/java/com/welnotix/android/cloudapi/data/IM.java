/*
 * Models instant-messaging payloads as Gson-mapped classes. Each nested message type extends
 * BaseMessage and pairs with its own nested Data class, which holds the fields of one push or
 * request. Incoming JSON is bound into Data fields through their @SerializedName keys. Callers
 * reach a payload through getData, which delegates to getData_2; that method lazily creates an
 * empty Data when the inherited mData is null, so it never hands back null. SendMessage runs the
 * other way: its constructors set the action and fill a Data for an outgoing payload. Several
 * getters pass fields through ReflectUtils.ensureNotNull or substitute a fresh object instead of
 * returning the raw field.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

/**
 * IM数据
 */
public class IM {
    /**
     * System notification push whose Data carries a title, content, link, image, timing values and
     * a separate rich-text field.
     */
    public static class NotifySysMessage extends BaseMessage {

        /**
         * Exposes the typed payload as Object, so BaseMessage callers get the same lazily created
         * Data instance that getData_2 returns.
         */
        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Creates an empty Data on first access when mData is null. The cast throws
         * ClassCastException if mData already holds an object of another type, so anything stored
         * into mData for this message must be a NotifySysMessage.Data.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        public static class Data {
            /**
             * Private, so code outside IM must use the five-argument constructor; getData_2 can
             * still call it because private members of nested classes are visible anywhere within
             * IM.
             */
            private Data() {
            }

            /**
             * Builds a notification locally. Here etime, text, id and is_room_show stay at their
             * defaults (0, null, 0, false) until they are set or parsed.
             */
            public Data(String imgUrl, String link, String title, String content, long timeStamp) {
                mImgUrl = imgUrl;
                mLink = link;
                mTitle = title;
                mContent = content;
                mTimeStamp = timeStamp;
            }

            public String getContent() {
                return mContent;
            }

            /**
             * No setter exists and the public constructor leaves this field alone, so an instance
             * built through that constructor always reports 0 here.
             */
            public long getEtime() {
                return mEtime;
            }

            public String getImgUrl() {
                return mImgUrl;
            }

            public String getLink() {
                return mLink;
            }

            public long getTimeStamp() {
                return mTimeStamp;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getText() {
                return mText;
            }

            /**
             * The only way besides JSON parsing to change the rich-text field; none of the other
             * notification fields can be changed after construction except id and is_room_show.
             */
            public void setText(String mText) {
                this.mText = mText;
            }

            @SerializedName("text")
            private String mText;// 富文本
            @SerializedName("content")
            private String mContent;// 推送内容
            /**
             * Both ts and etime are kept as long values exactly as received; this class performs
             * no unit conversion or expiry check.
             */
            @SerializedName("ts")
            private long mTimeStamp;// 推送时间
            @SerializedName("etime")
            private long mEtime;// 过期时间
            @SerializedName("title")
            private String mTitle;// 标题
            @SerializedName("link")
            private String mLink;// 链接
            @SerializedName("image")
            private String mImgUrl;// 缩略图URL
            /**
             * Bound from the plain "id" key as an int, unlike the friend messages, which use a
             * long bound from "_id".
             */
            @SerializedName("id")
            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * The getter keeps the snake_case field name; it is false when the key is missing from
             * the JSON.
             */
            public boolean is_room_show() {
                return is_room_show;
            }

            public void setIs_room_show(boolean is_room_show) {
                this.is_room_show = is_room_show;
            }

            @SerializedName("is_room_show")
            private boolean is_room_show;
        }
    }

    /**
     * Contact-list push about a friend. Its Data has exactly the same keys and types as
     * FriendAcceptMessage.Data, so keeping the two in step means editing both.
     */
    public static class FriendDeleteMessage extends BaseMessage {

        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Uses the same lazy creation and cast rule as the other getData_2 methods, with
         * FriendDeleteMessage.Data as the only type mData may hold.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        /**
         * Every field has a setter, so a payload can be built or altered locally as well as
         * parsed.
         */
        public static class Data {
            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * 通讯录变动类型 取值 0,1,2 缺省为0 0:普通板，该项忽略，不影响旧版本显示 1:增加，新增的好友 2:更新，app需要更新该好友信息
             */
            public int getType() {
                // The value comes from the "priv" key, not from a key named type; it is 0 when
                // that key is absent.
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /*
             * 好友头像
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /**
             * 消息内容
             */
            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            /**
             * 消息产生时间
             */
            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            /**
             * 私信消息关联的账户变动 仅通讯录推送的增加板和更新板有效，可缺省
             */
            public Finance getFinance() {
                // The field is null when the JSON has no finance object. This getter passes it to
                // ReflectUtils.ensureNotNull together with Finance.class instead of returning it
                // raw, while setFinance stores whatever it is given, null included.
                return ReflectUtils.ensureNotNull(finance, Finance.class);
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }

            /**
             * 用户id
             */
            @SerializedName("_id")
            private long id;

            /**
             * 好友昵称
             */
            @SerializedName("nick_name")
            private String nickName;

            /**
             * 通讯录变动类型 取值 0,1,2 缺省为0 0:普通板，该项忽略，不影响旧版本显示 1:增加，新增的好友 2:更新，app需要更新该好友信息
             */
            @SerializedName("priv")
            private int type;

            /**
             * 好友头像
             */
            @SerializedName("pic")
            private String pic;

            /**
             * 消息内容
             */
            @SerializedName("message")
            private String msg;

            /**
             * 消息产生时间
             */
            @SerializedName("ts")
            private long timeStamp;

            /**
             * 私信消息关联的账户变动 仅通讯录推送的增加板和更新板有效，可缺省
             */
            @SerializedName("finance")
            private Finance finance;
        }
    }

    /**
     * Accept counterpart of FriendDeleteMessage, using the same keys, the same types and the same
     * ensureNotNull handling of finance.
     */
    public static class FriendAcceptMessage extends BaseMessage {
        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Same lazy creation rule as the other messages; mData must hold a
         * FriendAcceptMessage.Data, or the cast fails.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        public static class Data {
            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * 通讯录变动类型 取值 0,1,2 缺省为0 0:普通板，该项忽略，不影响旧版本显示 1:增加，新增的好友 2:更新，app需要更新该好友信息
             */
            public int getType() {
                // Read from the "priv" key; it defaults to 0 when the key is missing.
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /*
             * 好友头像
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /**
             * 消息内容
             */
            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            /**
             * 消息产生时间
             */
            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            /**
             * 私信消息关联的账户变动 仅通讯录推送的增加板和更新板有效，可缺省
             */
            public Finance getFinance() {
                // Returns the raw field through ReflectUtils.ensureNotNull with Finance.class
                // rather than directly, just as in FriendDeleteMessage.
                return ReflectUtils.ensureNotNull(finance, Finance.class);
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }

            /**
             * 用户id
             */
            @SerializedName("_id")
            private long id;

            /**
             * 好友昵称
             */
            @SerializedName("nick_name")
            private String nickName;

            /**
             * 通讯录变动类型 取值 0,1,2 缺省为0 0:普通板，该项忽略，不影响旧版本显示 1:增加，新增的好友 2:更新，app需要更新该好友信息
             */
            @SerializedName("priv")
            private int type;

            /**
             * 好友头像
             */
            @SerializedName("pic")
            private String pic;

            /**
             * 消息内容
             */
            @SerializedName("message")
            private String msg;

            /**
             * 消息产生时间
             */
            @SerializedName("ts")
            private long timeStamp;

            /**
             * 私信消息关联的账户变动 仅通讯录推送的增加板和更新板有效，可缺省
             */
            @SerializedName("finance")
            private Finance finance;
        }
    }

    /**
     * Friend-request push whose Data differs from the delete and accept layouts: the avatar comes
     * from "pic_url", priv holds a verification type, and finance uses
     * Message.ManagerAddModel.Data.User.Finance rather than Finance.
     */
    public static class FriendApplyMessage extends BaseMessage {
        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Creates the Data lazily; the cast requires mData to hold a FriendApplyMessage.Data.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        /**
         * The id, nickname, avatar and timestamp have getters only, so those values come solely
         * from parsing.
         */
        public static class Data {
            public long getId() {
                return mId;
            }

            /**
             * 好友昵称
             */
            public String getNickName() {
                // Nickname and avatar go through ReflectUtils.ensureNotNull with String.class
                // instead of returning the raw field.
                return ReflectUtils.ensureNotNull(mNickName, String.class);
            }

            /**
             * 好友头像
             */
            public String getPic() {
                return ReflectUtils.ensureNotNull(pic, String.class);
            }

            /**
             * 消息产生时间
             */
            public long getTimeStamp() {
                return timeStamp;
            }

            /*
             * 验证信息类型 0:无需验证
             * 1:回答问题
             * 2:需要确认
             * 3:正确答案
             */
            public int getType() {
                // Holds the value of the "priv" key, interpreted here as a verification kind
                // rather than a contact-change kind.
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * 好友财富信息
             */
            public Message.ManagerAddModel.Data.User.Finance getFinance() {
                // Returned raw, so it is null when the JSON has no finance object, unlike
                // getFinance in the delete and accept messages.
                return finance;
            }

            public void setFinance(Message.ManagerAddModel.Data.User.Finance finance) {
                this.finance = finance;
            }

            /**
             * 用户id
             */
            @SerializedName("_id")
            private long mId;

            /**
             * 好友昵称
             */
            @SerializedName("nick_name")
            private String mNickName;

            /**
             * 好友头像
             */
            @SerializedName("pic_url")
            private String pic;

            /**
             * 消息产生时间
             */
            @SerializedName("ts")
            private long timeStamp;

            /*
             * 验证信息类型 0:无需验证
             * 1:回答问题
             * 2:需要确认
             * 3:正确答案
             */
            @SerializedName("priv")
            private int type;

            /**
             * 好友财富信息
             */
            @SerializedName("finance")
            private Message.ManagerAddModel.Data.User.Finance finance;
        }
    }

    /**
     * 系统推送开播信息
     */
    public static class SysLiveOpenMessage extends BaseMessage {
        /**
         * Same delegation as the other messages, returning the lazily created
         * SysLiveOpenMessage.Data.
         */
        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Creates an empty Data when mData is null; any other type in mData makes the cast throw.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        public static class Data {
            /**
             * 明星信息
             */
            public Star getStar() {
                // A missing star yields a new empty Star on every call, and that Star is not
                // stored back, so setters called on the returned object are lost; call setStar to
                // keep one.
                return star == null ? new Star() : star;
            }

            public void setStar(Star star) {
                this.star = star;
            }

            /*
             * 标题
             */
            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /*
             * 封面大图
             */
            public String getCover() {
                // Here the cover is read from the "image" key, while Star.getCover reads
                // "pic_url".
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            /**
             * 消息产生时间
             */
            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            /**
             * 明星信息
             */
            @SerializedName("star")
            private Star star;

            /**
             * 标题
             */
            @SerializedName("title")
            private String title;

            /**
             * 封面大图URL
             */
            @SerializedName("image")
            private String cover;

            /**
             * 消息产生时间
             */
            @SerializedName("ts")
            private long timeStamp;
        }

        /**
         * Profile nested inside the live-open push, where priv maps to type, pic_url maps to cover
         * and pic maps to the avatar.
         */
        public static class Star {
            /**
             * 明星ID
             */
            public long getStarId() {
                return starId;
            }

            public void setStarId(long starId) {
                this.starId = starId;
            }

            /**
             * 明星美美号
             */
            public long getMmNo() {
                return mmNo;
            }

            public void setMmNo(long mmNo) {
                this.mmNo = mmNo;
            }

            /**
             * 明星种类 0:卖艺不卖身 1:普通明星 2:豪华明星
             */
            public int getType() {
                // Read from the "priv" key; it is 0 when that key is absent.
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /*
             * 封面图
             */
            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            /*
             头像
             */
            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /*
             昵称
             */
            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * 好友财富信息
             */
            public Finance getFinance() {
                // Returned raw and may be null. This Star uses the package's Finance type, not the
                // ManagerAddModel one.
                return finance;
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }

            /**
             * 明星 Id
             */
            @SerializedName("_id")
            private long starId;

            /**
             * 明星美美号
             */
            @SerializedName("mm_no")
            private long mmNo;

            /**
             * 明星种类 0:卖艺不卖身 1:普通明星 2:豪华明星
             */
            @SerializedName("priv")
            private int type;

            /**
             * 封面图
             */
            @SerializedName("pic_url")
            private String cover;

            /**
             * 头像
             */
            @SerializedName("pic")
            private String pic;

            /**
             * 昵称
             */
            @SerializedName("nick_name")
            private String nickName;

            /**
             * 好友财富信息
             */
            @SerializedName("finance")
            private Finance finance;
        }
    }

    /**
     * Incoming private message carrying the sender, the text, a timestamp and the display seconds.
     */
    public static class ReceiveMessage extends BaseMessage {
        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Creates the Data lazily; mData must hold a ReceiveMessage.Data, or the cast fails.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        public static class Data {
            private boolean isAnonymousMsgFlag = false;

            public From getFrom() {
                // A missing "from" object is not returned raw; it is passed through
                // ReflectUtils.ensureNotNull with From.class.
                return ReflectUtils.ensureNotNull(from, From.class);
            }

            /*
             * 消息内容
             */
            public String getMessage() {
                // The text is bound from the "content" key and passed through
                // ReflectUtils.ensureNotNull with String.class.
                return ReflectUtils.ensureNotNull(message, String.class);
            }

            public void setMessage(String message) {
                this.message = message;
            }

            /**
             * 消息产生时间
             */
            public long getTimeStamp() {
                return timeStamp;
            }

            public void setTimeStamp(long timeStamp) {
                this.timeStamp = timeStamp;
            }

            /**
             * Returns 0 when the key is absent.
             */
            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public boolean isAnonymousMsgFlag() {
                return isAnonymousMsgFlag;
            }

            public void setAnonymousMsgFlag(boolean anonymousMsgFlag) {
                isAnonymousMsgFlag = anonymousMsgFlag;
            }

            /**
             * Replaces the sender outright; passing null puts getFrom back on its ensureNotNull
             * path.
             */
            public void setFrom(From from) {
                this.from = from;
            }

            /**
             * 用户信息
             */
            @SerializedName("from")
            private From from;


            /**
             * 消息内容
             */
            @SerializedName("content")
            private String message;

            /**
             * 消息产生时间
             */
            @SerializedName("ts")
            private long timeStamp;

            /**
             * 私信消息显示的秒数，旧版本可忽略此字段信息
             */
            @SerializedName("seconds")
            private int seconds;
        }
    }

    /**
     * Outgoing private message; either constructor leaves the instance with its action and payload
     * already filled.
     */
    public static class SendMessage extends BaseMessage {
        @Override
        public Object getData() {
            return getData_2();
        }

        /**
         * Same lazy creation rule as the other messages; mData must hold a SendMessage.Data.
         */
        public Data getData_2() {
            if (mData == null) {
                mData = new Data();
            }

            return (Data) mData;
        }

        /**
         * Sets the action to message.send and passes a new Data holding the text and recipient id
         * to setData; seconds stays at 0.
         */
        public SendMessage(String message, long to) {
            super();
            this.setAction("message.send");
            Data data = new SendMessage.Data();
            data.setMessage(message);
            data.setTo(to);
            this.setData(data);
        }

        /**
         * Works like the two-argument form but also stores seconds; for example, SendMessage("hi",
         * 42, 5) yields content hi, to 42 and seconds 5.
         */
        public SendMessage(String message, long to, int seconds) {
            super();
            this.setAction("message.send");
            Data data = new SendMessage.Data();
            data.setMessage(message);
            data.setTo(to);
            data.setSeconds(seconds);
            this.setData(data);
        }

        /**
         * Gson writes these fields under the keys "to", "content" and "seconds".
         */
        public static class Data {
            public int getSeconds() {
                return seconds;
            }

            public void setSeconds(int seconds) {
                this.seconds = seconds;
            }

            public String getMessage() {
                // Gson serialises fields directly, so the value this getter returns has no effect
                // on the JSON that is produced.
                return ReflectUtils.ensureNotNull(message, String.class);
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public long getTo() {
                return to;
            }

            public void setTo(long to) {
                this.to = to;
            }

            /**
             * 接收方
             */
            @SerializedName("to")
            private long to;

            /**
             * 消息内容
             */
            @SerializedName("content")
            private String message;

            /**
             * 私信消息显示的秒数，旧版本可忽略此字段信息
             */
            @SerializedName("seconds")
            private int seconds;
        }
    }
}
