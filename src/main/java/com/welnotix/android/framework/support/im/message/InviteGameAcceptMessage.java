/*
 * Carries a game-invite acceptance as a custom Rong IM message tagged MM:JoinGame. The byte[]
 * constructor parses an incoming JSON payload into flat fields plus nested InviteUserInfo, Price
 * and ModeArg objects, and encode() turns the same fields back into UTF-8 JSON for sending. For
 * Parcel transport the message and each nested type write themselves in writeToParcel and read
 * themselves back in their Parcel constructor, always in the same fixed field order. Getters
 * expose the parsed values; only extra and inviteId can be changed afterwards.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请玩游戏(被邀请方-->邀请方)
 */
@MessageTag(value = "MM:JoinGame", flag = 16)
public class InviteGameAcceptMessage extends MessageContent {

    private String inviteId;
    private InviteUserInfo launchInfo;
    private InviteUserInfo inviteeInfo;
    private String gameType;
    private int scene;
    private String type;
    private String extra;
    private String channel;
    /**
     * Held as a boolean here, but carried through a Parcel as the int 1 or 0.
     */
    private boolean one_more;
    private String mode;
    private ModeArg modeArg;
    /**
     * Stays null unless the JSON payload holds a non-empty players array.
     */
    private ArrayList<InviteUserInfo> players;

    public ArrayList<InviteUserInfo> getPlayers() {
        return players;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * ParcelUtils reads positionally, so fields must be read in exactly the order writeToParcel
     * writes them. Adding or moving a field on one side only would shift every later value.
     * one_more is true only for the int 1 that writeToParcel writes for true.
     */
    public InviteGameAcceptMessage(Parcel in) {
        inviteId = ParcelUtils.readFromParcel(in);
        launchInfo = ParcelUtils.readFromParcel(in, InviteUserInfo.class);
        inviteeInfo = ParcelUtils.readFromParcel(in, InviteUserInfo.class);
        gameType = ParcelUtils.readFromParcel(in);
        scene = ParcelUtils.readIntFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        channel = ParcelUtils.readFromParcel(in);
        one_more = ParcelUtils.readIntFromParcel(in) == 1;
        mode = ParcelUtils.readFromParcel(in);
        modeArg = ParcelUtils.readFromParcel(in, ModeArg.class);
        players = ParcelUtils.readListFromParcel(in, InviteUserInfo.class);
    }

    /**
     * Any parse or type failure is caught and logged. Fields assigned before the failure keep
     * their values, and the rest stay at Java defaults (null, 0, false).
     */
    public InviteGameAcceptMessage(byte[] data) {
        try {
            String jsonStr = new String(data);
            LogUtils.logDebug("InviteGame", "source raw:" + jsonStr);

            JSONObject jsonObject = new JSONObject(jsonStr);
            // Missing keys fall back to defaults: scene 0, the strings "", and one_more false.
            scene = jsonObject.optInt("scene", 0);
            extra = jsonObject.optString("extra", "");
            channel = jsonObject.optString("channel", "");
            one_more = jsonObject.optBoolean("one_more");
            gameType = jsonObject.optString("game_type", "");
            inviteId = jsonObject.optString("invite_id", "");
            JSONObject userInfo = jsonObject.optJSONObject("launch_info");
            if (userInfo != null) {
                launchInfo = new InviteUserInfo(userInfo);
                // InviteUserInfo reads id with optLong, which gives 0 when the key is missing or
                // not numeric, so such a profile is dropped. For example
                // {"launch_info":{"nickname":"a"}} leaves launchInfo null.
                if (launchInfo.userId == 0) {
                    launchInfo = null;
                }
            }
            userInfo = jsonObject.optJSONObject("invitee_info");
            if (userInfo != null) {
                inviteeInfo = new InviteUserInfo(userInfo);
                if (inviteeInfo.userId == 0) {
                    inviteeInfo = null;
                }
            }
            // Unlike the user infos, a mode_arg object is always kept, even if its keys are
            // missing.
            JSONObject modeJson = jsonObject.optJSONObject("mode_arg");
            if (modeJson != null) {
                modeArg = new ModeArg(modeJson);
            }
            mode = jsonObject.optString("mode", "");

            JSONArray playersArray = jsonObject.optJSONArray("players");
            if (playersArray != null) {
                int size = playersArray.length();
                // The list is created, or cleared if it already exists, only when the array has
                // entries. An empty or absent array therefore leaves players null, and with size 0
                // the loop below never runs.
                if (size > 0) {
                    if (players == null) {
                        players = new ArrayList<>();
                    } else {
                        players.clear();
                    }
                }
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws if an element is not an object. The catch then ends
                    // parsing, and players keeps only the entries added before that element.
                    JSONObject object = playersArray.getJSONObject(i);
                    InviteGameAcceptMessage.InviteUserInfo player = new InviteUserInfo(object);
                    players.add(player);
                }
            }
            // Logs the fully parsed message through toString, which also prints the nested
            // objects' toString output.
            LogUtils.logDebug("InviteGame", "this:" + this.toString());
        } catch (Exception e) {
            LogUtils.logError("InviteGame", "format json", e);
        }
    }

    public int getScene() {
        return scene;
    }

    public String getGameType() {
        return gameType;
    }

    public InviteUserInfo getLaunchInfo() {
        return launchInfo;
    }

    public InviteUserInfo getInviteeInfo() {
        return inviteeInfo;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getMode() {
        return mode;
    }

    public ModeArg getModeArg() {
        return modeArg;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("invite_id", inviteId);
            jsonObject.put("launch_info", launchInfo == null ? null : launchInfo.toJson());
            jsonObject.put("invitee_info", inviteeInfo == null ? null : inviteeInfo.toJson());
            jsonObject.put("game_type", gameType);
            jsonObject.put("scene", scene);
            jsonObject.put("type", type);
            jsonObject.put("extra", extra);
            jsonObject.put("channel", channel);
            jsonObject.put("one_more", one_more);
            jsonObject.put("mode", mode);
            jsonObject.put("mode_arg", modeArg == null ? null : modeArg.toJson());
            if (players != null) {
                JSONArray playersArray = new JSONArray();
                for (InviteUserInfo player : players) {
                    playersArray.put(player.toJson());
                }
                jsonObject.put("players", playersArray);
            }
            return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Android calls this to rebuild messages from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<InviteGameAcceptMessage> CREATOR = new Parcelable.Creator<InviteGameAcceptMessage>() {

        @Override
        public InviteGameAcceptMessage createFromParcel(Parcel source) {
            return new InviteGameAcceptMessage(source);
        }

        @Override
        public InviteGameAcceptMessage[] newArray(int size) {
            return new InviteGameAcceptMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, inviteId);
        ParcelUtils.writeToParcel(dest, launchInfo);
        ParcelUtils.writeToParcel(dest, inviteeInfo);
        ParcelUtils.writeToParcel(dest, gameType);
        ParcelUtils.writeToParcel(dest, scene);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, channel);
        ParcelUtils.writeToParcel(dest, one_more ? 1 : 0);
        ParcelUtils.writeToParcel(dest, mode);
        ParcelUtils.writeToParcel(dest, modeArg);
        ParcelUtils.writeListToParcel(dest, players);
    }

    @Override
    public String toString() {
        return "InviteGameAcceptMessage{" +
                "inviteId='" + inviteId + '\'' +
                ", launchInfo=" + launchInfo +
                ", inviteeInfo=" + inviteeInfo +
                ", gameType='" + gameType + '\'' +
                ", scene=" + scene +
                ", type='" + type + '\'' +
                ", extra='" + extra + '\'' +
                ", channel='" + channel + '\'' +
                ", channel='" + one_more + '\'' +
                ", mode='" + mode + '\'' +
                ", mode_arg='" + modeArg + '\'' +
                ", players='" + players + '\'' +
                '}';
    }

    /**
     * One participant's profile in the invite: identity and display fields, a Price pair each for
     * prices and incomes, several flags, a coin count and a discount factor. It is filled from
     * JSON or a Parcel and written back through toJson or writeToParcel, each using the same keys
     * or order as its matching reader.
     */
    public static class InviteUserInfo implements Parcelable {
        private long userId;
        private String nickname;
        private String picUrl;
        private String gameUrl;
        private int sex;
        private Price incomes;
        private Price prices;
        private boolean robot;
        private boolean support;
        private String appVersion;
        private boolean hasFreeTimes;
        private long coinCount;
        private double vipDiscount;
        private String continueToken;

        public String getContinueToken() {
            return continueToken;
        }

        public void setContinueToken(String continueToken) {
            this.continueToken = continueToken;
        }

        public double getVipDiscount() {
            return vipDiscount;
        }

        public void setVipDiscount(double vipDiscount) {
            this.vipDiscount = vipDiscount;
        }

        public long getCoinCount() {
            return coinCount;
        }

        public void setCoinCount(long coinCount) {
            this.coinCount = coinCount;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public boolean isRobot() {
            return robot;
        }

        public void setRobot(boolean robot) {
            this.robot = robot;
        }

        public Price getPrices() {
            return prices;
        }

        public void setPrices(Price prices) {
            this.prices = prices;
        }

        public Price getIncomes() {
            return incomes;
        }

        public void setIncomes(Price incomes) {
            this.incomes = incomes;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public boolean isSupport() {
            return support;
        }

        public void setSupport(boolean support) {
            this.support = support;
        }

        public boolean hasFreeTimes() {
            return hasFreeTimes;
        }

        public void setHasFreeTimes(boolean hasFreeTimes) {
            this.hasFreeTimes = hasFreeTimes;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public InviteUserInfo() {
        }

        /**
         * Missing keys fall back to opt defaults: strings become "", numbers 0 and flags false,
         * while prices and incomes stay null. For example, an empty object {} yields userId 0 and
         * vipDiscount 1.0.
         */
        public InviteUserInfo(JSONObject jsonObject) {
            userId = jsonObject.optLong("id");
            nickname = jsonObject.optString("nickname");
            picUrl = jsonObject.optString("pic");
            gameUrl = jsonObject.optString("game_url");
            sex = jsonObject.optInt("sex");
            robot = jsonObject.optBoolean("robot");
            JSONObject pricesObj = jsonObject.optJSONObject("prices");
            if (pricesObj != null) {
                prices = new Price(pricesObj);
            }
            JSONObject incomesObj = jsonObject.optJSONObject("incomes");
            if (incomesObj != null) {
                incomes = new Price(incomesObj);
            }
            appVersion = jsonObject.optString("app_version");
            support = jsonObject.optBoolean("support");
            hasFreeTimes = jsonObject.optBoolean("has_free_times");
            coinCount = jsonObject.optLong("coin_count");
            // Defaults to 1 rather than 0. A payload without vip_discount gives 1.0; one with 0.8
            // gives 0.8.
            vipDiscount = jsonObject.optDouble("vip_discount", 1);
            continueToken = jsonObject.optString("continue_token");
        }

        /**
         * Reads in the same order writeToParcel writes. Flags come back true for any positive int,
         * which matches the 1 written for true.
         */
        public InviteUserInfo(Parcel in) {
            userId = ParcelUtils.readLongFromParcel(in);
            nickname = ParcelUtils.readFromParcel(in);
            picUrl = ParcelUtils.readFromParcel(in);
            gameUrl = ParcelUtils.readFromParcel(in);
            sex = ParcelUtils.readIntFromParcel(in);
            robot = ParcelUtils.readIntFromParcel(in) > 0;
            prices = ParcelUtils.readFromParcel(in, Price.class);
            incomes = ParcelUtils.readFromParcel(in, Price.class);
            appVersion = ParcelUtils.readFromParcel(in);
            support = ParcelUtils.readIntFromParcel(in) > 0;
            hasFreeTimes = ParcelUtils.readIntFromParcel(in) > 0;
            coinCount = ParcelUtils.readLongFromParcel(in);
            vipDiscount = ParcelUtils.readDoubleFromParcel(in);
            continueToken = ParcelUtils.readFromParcel(in);
        }

        public static final Creator<InviteUserInfo> CREATOR = new Creator<InviteUserInfo>() {
            @Override
            public InviteUserInfo createFromParcel(Parcel in) {
                return new InviteUserInfo(in);
            }

            @Override
            public InviteUserInfo[] newArray(int size) {
                return new InviteUserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, userId);
            ParcelUtils.writeToParcel(dest, nickname);
            ParcelUtils.writeToParcel(dest, picUrl);
            ParcelUtils.writeToParcel(dest, gameUrl);
            ParcelUtils.writeToParcel(dest, sex);
            ParcelUtils.writeToParcel(dest, robot ? 1 : 0);
            ParcelUtils.writeToParcel(dest, prices);
            ParcelUtils.writeToParcel(dest, incomes);
            ParcelUtils.writeToParcel(dest, appVersion);
            ParcelUtils.writeToParcel(dest, support ? 1 : 0);
            ParcelUtils.writeToParcel(dest, hasFreeTimes ? 1 : 0);
            ParcelUtils.writeToParcel(dest, coinCount);
            ParcelUtils.writeToParcel(dest, vipDiscount);
            ParcelUtils.writeToParcel(dest, continueToken);
        }

        /**
         * Uses the same keys the JSON constructor reads. If a put throws, the trace is printed and
         * the object is returned holding only the keys added before the failure.
         */
        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", userId);
                obj.put("nickname", nickname);
                obj.put("pic", picUrl);
                obj.put("game_url", gameUrl);
                obj.put("sex", sex);
                obj.put("robot", robot);
                obj.put("prices", prices == null ? null : prices.toJson());
                obj.put("incomes", incomes == null ? null : incomes.toJson());
                obj.put("app_version", appVersion);
                obj.put("support", support);
                obj.put("has_free_times", hasFreeTimes);
                obj.put("coin_count", coinCount);
                obj.put("vip_discount", vipDiscount);
                obj.put("continue_token", continueToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public String toString() {
            return "InviteUserInfo{" +
                    "id=" + userId +
                    ", nickname='" + nickname + '\'' +
                    ", pic='" + picUrl + '\'' +
                    ", gameUrl='" + gameUrl + '\'' +
                    ", sex=" + sex +
                    ", robot=" + robot +
                    ", prices=" + prices +
                    ", incomes=" + incomes +
                    ", appVersion='" + appVersion + '\'' +
                    ", support=" + support +
                    ", hasFreeTimes=" + hasFreeTimes +
                    ", coinCount=" + coinCount +
                    ", vipDiscount=" + vipDiscount +
                    ", continue_token=" + continueToken +
                    '}';
        }
    }

    /**
     * A pair of integer amounts, audio and video, stored under the JSON keys AUDIO and VIDEO.
     */
    public static class Price implements Parcelable {
        private int audio;
        private int video;

        public int getAudio() {
            return audio;
        }

        public void setAudio(int audio) {
            this.audio = audio;
        }

        public int getVideo() {
            return video;
        }

        public void setVideo(int video) {
            this.video = video;
        }

        /**
         * Reads audio then video, the same order writeToParcel writes them.
         */
        protected Price(Parcel in) {
            audio = in.readInt();
            video = in.readInt();
        }

        /**
         * A missing or non-numeric key gives 0.
         */
        public Price(JSONObject jsonObject) {
            audio = jsonObject.optInt("AUDIO");
            video = jsonObject.optInt("VIDEO");
        }

        public static final Creator<Price> CREATOR = new Creator<Price>() {
            @Override
            public Price createFromParcel(Parcel in) {
                return new Price(in);
            }

            @Override
            public Price[] newArray(int size) {
                return new Price[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(audio);
            dest.writeInt(video);
        }

        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("AUDIO", audio);
                obj.put("VIDEO", video);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public String toString() {
            return "Price{" +
                    "audio=" + audio +
                    ", video=" + video +
                    '}';
        }

    }

    /**
     * Holds the session and competitive id strings that go with the message's mode. They map to
     * the JSON keys session and competitive_id.
     */
    public static class ModeArg implements Parcelable {
        private String session;
        private String competitiveId;

        /**
         * Reads session then competitiveId, matching the write order in writeToParcel.
         */
        protected ModeArg(Parcel in) {
            session = in.readString();
            competitiveId = in.readString();
        }

        /**
         * Missing keys give "" through optString.
         */
        public ModeArg(JSONObject modeJson) {
            session = modeJson.optString("session");
            competitiveId = modeJson.optString("competitive_id");
        }

        public static final Creator<ModeArg> CREATOR = new Creator<ModeArg>() {
            @Override
            public ModeArg createFromParcel(Parcel in) {
                return new ModeArg(in);
            }

            @Override
            public ModeArg[] newArray(int size) {
                return new ModeArg[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(session);
            dest.writeString(competitiveId);
        }

        public String getSession() {
            return session;
        }

        public String getCompetitiveId() {
            return competitiveId;
        }

        public void setCompetitiveId(String competitiveId) {
            this.competitiveId = competitiveId;
        }

        public void setSession(String session) {
            this.session = session;
        }

        /**
         * Uses the keys the JSON constructor reads, so encode and the byte[] constructor
         * round-trip these two strings.
         */
        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("session", session);
                obj.put("competitive_id", competitiveId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public String toString() {
            return "ModeArg{" +
                    "session=" + session + "competitiveId=" + competitiveId +
                    '}';
        }
    }
}
