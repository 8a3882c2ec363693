/*
 * Carries a gift event as a RongCloud message content tagged "pp:GiftMsgv2", flagged as counted
 * and persisted. It travels in two forms: encode() writes a UTF-8 JSON object and the byte[]
 * constructor reads it back key by key, while writeToParcel and the Parcel constructor (reached
 * through CREATOR) pass it between Android components as a fixed sequence of values. The JSON keys
 * and the parcel order are the contract each pair shares, so a field added to one side must be
 * added to the other. getExtraValue pulls price figures out of the free-form extra string on
 * demand.
 */
package com.welnotix.android.framework.support.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.rlog.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "pp:GiftMsgv2", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GiftMessage extends MessageContent {


	/**
	 * Builds a message with only the four gift fields set; every other field keeps its Java
	 * default (0, false or null) until a setter fills it.
	 */
	public static GiftMessage obtain(long giftId, long giftCount, String giftName, String giftUrl) {
		GiftMessage giftMessage = new GiftMessage();
		giftMessage.setGiftId(giftId);
		giftMessage.setGiftName(giftName);
		giftMessage.setGiftUrl(giftUrl);
		giftMessage.setGiftCount(giftCount);
		return giftMessage;
	}

	private long giftId;                     //礼物id
	private long giftCount;                  //礼物数量
	private String content;
	protected String extra;
	protected String svga;
	private String giftName;
	private String giftUrl;

	/**
	 * Null until set or decoded; encode() writes the key only when non-null, as a JSON array of
	 * the strings.
	 */
	private List<String> toUserIdList;  // 礼物接收者列表
	/**
	 * Sent as a nested JSON object; decoding accepts either that object or a string holding its
	 * JSON text.
	 */
	private Map<String, String> toUserNameList;
	private boolean lucky;              // 是否幸运礼物
	private int getCoinNum;
	private int luckyMulriple;          // 幸运礼物倍数
	private long familyId;              // 送礼者的家族id
	private String nickname;            // 发送者昵称
	private long fromId;                // 发送者id
	private String toNickname;            // 接收者昵称
	private long toId;                // 接收者id
	private String memorialDayId;//纪念日id 无:""
	private String memorialDayState;//特效状态

	public String getMemorialDayState() {
		return memorialDayState;
	}

	public void setMemorialDayState(String memorialDayState) {
		this.memorialDayState = memorialDayState;
	}

	public String getMemorialDayId() {
		return memorialDayId;
	}

	public void setMemorialDayId(String memorialDayId) {
		this.memorialDayId = memorialDayId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public String getToNickname() {
		return toNickname;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public long getToId() {
		return toId;
	}

	public void setToId(long toId) {
		this.toId = toId;
	}

	public List<String> getToUserIdList() {
		return toUserIdList;
	}

	public void setToUserIdList(List<String> toUserIdList) {
		this.toUserIdList = toUserIdList;
	}

	public Map<String, String> getToUserNameList() {
		return toUserNameList;
	}

	public void setToUserNameList(Map<String, String> toUserNameList) {
		this.toUserNameList = toUserNameList;
	}

	public boolean isLucky() {
		return lucky;
	}

	public void setLucky(boolean lucky) {
		this.lucky = lucky;
	}

	public int getGetCoinNum() {
		return getCoinNum;
	}

	public void setGetCoinNum(int getCoinNum) {
		this.getCoinNum = getCoinNum;
	}

	public int getLuckyMulriple() {
		return luckyMulriple;
	}

	public void setLuckyMulriple(int luckyMulriple) {
		this.luckyMulriple = luckyMulriple;
	}

	public long getFamilyId() {
		return familyId;
	}

	public void setFamilyId(long familyId) {
		this.familyId = familyId;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	private static final String TAG = "GiftMessage";

	/**
	 * Parcelled as an int, 1 for true and 0 for false.
	 */
	private boolean selfAdaption;

	public boolean isSelfAdaption() {
		return selfAdaption;
	}

	public void setSelfAdaption(boolean selfAdaption) {
		this.selfAdaption = selfAdaption;
	}


	/**
	 * Leaves every field at its default; used by obtain() and open to subclasses.
	 */
	protected GiftMessage() {
	}

	/**
	 * Null data is logged and yields an all-default message. Each key is applied only when
	 * present, so an absent key leaves the field's default instead of overwriting it with an empty
	 * value.
	 */
	public GiftMessage(byte[] data) {

		if (data == null) {
			RLog.e(TAG, "data is null ");
			return;
		}

		try {
			// Bytes are read as UTF-8, matching encode(); a body that isn't a JSON object throws
			// at the next line, so every field stays at its default.
			String jsonStr = new String(data, StandardCharsets.UTF_8);
			JSONObject jsonObj = new JSONObject(jsonStr);

            // parseJsonToUserInfo and parseJsonToMentionInfo are inherited from MessageContent;
            // the parsed user becomes this message's user info.
            if (jsonObj.has("user")) {
                // 设置发送者
                UserInfo userInfo = parseJsonToUserInfo(jsonObj.getJSONObject("user"));
                setUserInfo(userInfo);
            }

            if (jsonObj.has("mentionedInfo")) {
                // 设置艾特信息
                JSONObject object = jsonObj.getJSONObject("mentionedInfo");
                MentionedInfo mentionedInfo = parseJsonToMentionInfo(object);
                setMentionedInfo(mentionedInfo);
            }

            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("selfAdaption")) {
                selfAdaption = jsonObj.optBoolean("selfAdaption");
            }
            if (jsonObj.has("memorialDayId")) {
                memorialDayId = jsonObj.optString("memorialDayId");
            }

			// 附加信息
            if (jsonObj.has("extra")) {
				// extra is kept verbatim and, when non-empty, also parsed as a JSON object of its
				// own. A value that isn't JSON is kept only as text, and the keys checked after
				// this block are still read.
				final String extra = jsonObj.optString("extra");
				setExtra(extra);
				if (!TextUtils.isEmpty(extra)) {
					try {
						JSONObject jsonObject = new JSONObject(extra);
						// These three values are taken from inside extra first; selfAdaption and
						// memorialDayId fall back to the top-level keys, then to false and empty string.
						selfAdaption = jsonObject.optBoolean("selfAdaption", jsonObj.optBoolean("selfAdaption", false));
						memorialDayId = jsonObject.optString("memorialDayId", jsonObj.optString("memorialDayId", ""));
						memorialDayState = jsonObject.optString("memorialDayState", "");
					} catch (JSONException e) {
						RLog.e(TAG, "JSONException " + e.getMessage());
					}
				}
            }

            // 礼物id
            if (jsonObj.has("giftId")) {
                // optLong returns 0 when the value can't be read as a number.
                setGiftId(jsonObj.optLong("giftId", 0));
            }

            // 送礼数量
            if (jsonObj.has("giftCount")) {
                setGiftCount(jsonObj.optLong("giftCount", 0));
            }

            // 礼物名字
            if (jsonObj.has("giftName")) {
                setGiftName(jsonObj.optString("giftName"));
            }

            if (jsonObj.has("svga")) {
                setSvga(jsonObj.optString("svga"));
            }

            // gifturl
            if (jsonObj.has("giftUrl")) {
                setGiftUrl(jsonObj.optString("giftUrl"));
            }
            if (jsonObj.has("toUserIdList")) {//礼物接收者
                // A present but non-array value gives an empty list rather than null. Elements are
                // taken with optString, so numeric ids become text: [12, 34] becomes ["12", "34"].
                List<String> templist = new ArrayList<>();
                JSONArray tmpListArray = jsonObj.optJSONArray("toUserIdList");
                if (tmpListArray != null) {
                    for (int i = 0; i < tmpListArray.length(); i++) {
                        templist.add(tmpListArray.optString(i));
                    }
                }
                toUserIdList = templist;
            }
            if (jsonObj.has("toUserNameList")) {
                // optString renders a nested object as its JSON text, so both an object and a
                // string holding one reach the parser; an empty string leaves the map null.
                String tmp = jsonObj.optString("toUserNameList");
                if (!tmp.isEmpty()) {
                    // The Gson TypeToken carries the generic HashMap<String, String> type to
                    // JSONUtils, which the erased class alone could not.
                    toUserNameList = JSONUtils.fromJson(tmp, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                }
            }

            if (jsonObj.has("lucky")) {
                lucky = jsonObj.optBoolean("lucky");
            }

            if (jsonObj.has("getCoinNum")) {
                getCoinNum = jsonObj.optInt("getCoinNum");
            }

            if (jsonObj.has("luckyMulriple")) {
                luckyMulriple = jsonObj.optInt("luckyMulriple");
            }

            if (jsonObj.has("familyId")) {
                familyId = jsonObj.optLong("familyId");
            }
            if (jsonObj.has("nickname")) {
                nickname = jsonObj.optString("nickname");
            }
            if (jsonObj.has("fromId")) {
                fromId = jsonObj.optLong("fromId");
            }
            if (jsonObj.has("toNickname")) {
                toNickname = jsonObj.optString("toNickname");
            }
            if (jsonObj.has("toId")) {
                toId = jsonObj.optLong("toId");
            }

        } catch (JSONException e) {
			// Fields set before the failing key keep their values; the rest stay at their
			// defaults.
			RLog.e(TAG, "JSONException " + e.getMessage());
		}
	}

	public String getSvga() {
		return svga;
	}

	public void setSvga(String svga) {
		this.svga = svga;
	}

	/**
	 * Text fields go in only when non-empty and giftId and giftCount only when positive, so a
	 * decoder sees such keys as absent and keeps its defaults. On a JSONException the keys already
	 * put are still returned.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			if (getJSONUserInfo() != null) {
				jsonObj.putOpt("user", getJSONUserInfo());
			}

			if (getJsonMentionInfo() != null) {
				jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
			}
			if (!TextUtils.isEmpty(getContent())) {
				jsonObj.put("content", getContent());
			}
			if (!TextUtils.isEmpty(getGiftName())) {
				jsonObj.put("giftName", getGiftName());
			}
            if (!TextUtils.isEmpty(getGiftUrl())) {
				jsonObj.put("giftUrl", getGiftUrl());
			}
            if (!TextUtils.isEmpty(getExtra())) {
				jsonObj.putOpt("extra", getExtra());
			}
			if (!TextUtils.isEmpty(getSvga())) {
				jsonObj.putOpt("svga", getSvga());
			}
            // An id or count of 0 or less is left out; decoding then leaves it at 0, so a negative
            // value comes back as 0 after a round trip.
            if (getGiftId() > 0) {
				jsonObj.putOpt("giftId", getGiftId());
			}
			if (getGiftCount() > 0) {
				jsonObj.putOpt("giftCount", getGiftCount());
			}
            if (toUserIdList != null) {
				jsonObj.putOpt("toUserIdList",new JSONArray(toUserIdList));
			}
            if (toUserNameList != null) {
				jsonObj.putOpt("toUserNameList", new JSONObject(toUserNameList));
			}

			// These are always written. putOpt skips a null value, so a null nickname, toNickname
			// or memorialDayId just produces no key.
			jsonObj.putOpt("lucky", lucky);
			jsonObj.putOpt("getCoinNum", getCoinNum);
			jsonObj.putOpt("luckyMulriple", luckyMulriple);
			jsonObj.putOpt("familyId", familyId);
			jsonObj.putOpt("nickname", nickname);
			jsonObj.putOpt("fromId", fromId);
			jsonObj.putOpt("toNickname", toNickname);
			jsonObj.putOpt("toId", toId);
			jsonObj.putOpt("selfAdaption", selfAdaption);
			jsonObj.putOpt("memorialDayId", memorialDayId);

		} catch (JSONException e) {
			RLog.e(TAG, "JSONException " + e.getMessage());
		}
		return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes values in a fixed order that the Parcel constructor reads back one for one; adding,
	 * removing or reordering a write without the same change there shifts every later read.
	 * Booleans go as 1 or 0 ints.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, getExtra());
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, giftName);
		ParcelUtils.writeToParcel(dest, giftUrl);
		ParcelUtils.writeToParcel(dest, giftId);
		ParcelUtils.writeToParcel(dest, giftCount);
		ParcelUtils.writeToParcel(dest, getUserInfo());
		ParcelUtils.writeToParcel(dest, getMentionedInfo());
		// Destruct flag and time belong to MessageContent and are carried along so a parcelled
		// copy keeps them.
		ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
		ParcelUtils.writeToParcel(dest, getDestructTime());
		ParcelUtils.writeToParcel(dest, svga);
        ParcelUtils.writeToParcel(dest, toUserIdList);
        ParcelUtils.writeToParcel(dest, lucky ? 1 : 0);
		ParcelUtils.writeToParcel(dest, getCoinNum);
		ParcelUtils.writeToParcel(dest, luckyMulriple);
		ParcelUtils.writeToParcel(dest, familyId);
		ParcelUtils.writeToParcel(dest, nickname);
		ParcelUtils.writeToParcel(dest, fromId);
		ParcelUtils.writeToParcel(dest, toNickname);
		ParcelUtils.writeToParcel(dest, toId);
        ParcelUtils.writeToParcel(dest, toUserNameList);
        ParcelUtils.writeToParcel(dest, selfAdaption ? 1 : 0);
		ParcelUtils.writeToParcel(dest, memorialDayId);
		ParcelUtils.writeToParcel(dest, memorialDayState);
	}

	public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {

		@Override
		public GiftMessage createFromParcel(Parcel source) {
			return new GiftMessage(source);
		}

		@Override
		public GiftMessage[] newArray(int size) {
			return new GiftMessage[size];
		}
	};

	/**
	 * Rebuilds the message for CREATOR by reading the sequence writeToParcel produced. lucky
	 * counts as true for any positive int and selfAdaption only for 1; both agree with the 1 or 0
	 * the writer emits.
	 */
	public GiftMessage(Parcel in) {
		setExtra(ParcelUtils.readFromParcel(in));
		setContent(ParcelUtils.readFromParcel(in));
		setGiftName(ParcelUtils.readFromParcel(in));
		setGiftUrl(ParcelUtils.readFromParcel(in));
		setGiftId(ParcelUtils.readLongFromParcel(in));
		setGiftCount(ParcelUtils.readLongFromParcel(in));
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
		setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
		setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
		setDestructTime(ParcelUtils.readLongFromParcel(in));
		setSvga(ParcelUtils.readFromParcel(in));
        toUserIdList = ParcelUtils.readListFromParcel(in, String.class);
        lucky = ParcelUtils.readIntFromParcel(in) > 0;
		getCoinNum = ParcelUtils.readIntFromParcel(in);
		luckyMulriple = ParcelUtils.readIntFromParcel(in);
		familyId = ParcelUtils.readLongFromParcel(in);
		nickname = ParcelUtils.readFromParcel(in);
		fromId = ParcelUtils.readLongFromParcel(in);
		toNickname = ParcelUtils.readFromParcel(in);
		toId = ParcelUtils.readLongFromParcel(in);
        toUserNameList = ParcelUtils.readMapFromParcel(in);
        selfAdaption = ParcelUtils.readIntFromParcel(in) == 1;
		memorialDayId = ParcelUtils.readFromParcel(in);
		memorialDayState = ParcelUtils.readFromParcel(in);

	}


	/**
	 * 获取内容
	 *
	 * @return 内容
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Overrides the MessageContent accessors so extra lives in this class's protected field, which
	 * subclasses can also reach directly.
	 */
	@Override
	public String getExtra() {
		return extra;
	}

	@Override
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 获取礼物id
	 *
	 * @return 礼物id
	 */
	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	/**
	 * 获取礼物数量
	 *
	 * @return 礼物数量
	 */
	public long getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(long giftCount) {
		this.giftCount = giftCount;
	}

	/**
	 * Omits user info, mention info, memorial day fields and destruct state.
	 */
	@Override
	public String toString() {
		return "GiftMessage{" +
				"nickname='" + nickname + '\'' +
				", fromId=" + fromId +
				", toNickname='" + toNickname + '\'' +
				", toId=" + toId +
				", giftId=" + giftId +
				", giftCount=" + giftCount +
				", content='" + content + '\'' +
				", giftName='" + giftName + '\'' +
				", giftUrl='" + giftUrl + '\'' +
				", extra='" + extra + '\'' +
				", svga='" + svga + '\'' +
				", toUserIdList=" + toUserIdList +
                ", toUserNameList=" + toUserNameList +
                ", lucky=" + lucky +
				", getCoinNum=" + getCoinNum +
				", luckyMulriple=" + luckyMulriple +
				", familyId=" + familyId +
				", selfAdaption=" + selfAdaption +
				'}';
	}

	/**
	 * Parses extra as JSON and reads "price" and "true_love_val" as ints, clamping negatives to 0.
	 * Empty extra or unparsable JSON gives (0, 0), and a missing key gives 0 for its half.
	 * Example: extra {"price":-5,"true_love_val":20} gives (0, 20).
	 */
	public Pair<Integer, Integer> getExtraValue() {
		String str = getExtra();
		if (TextUtils.isEmpty(str)) {
			return new Pair<Integer, Integer>(0, 0);
		}
		try {
			JSONObject json = new JSONObject(str);
			int price = json.optInt("price", 0);
			int loveValue = json.optInt("true_love_val", 0);
			if (price < 0) {
				price = 0;
			}
			if (loveValue < 0) {
				loveValue = 0;
			}
			return new Pair<>(price, loveValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Pair<>(0, 0);
	}
}
