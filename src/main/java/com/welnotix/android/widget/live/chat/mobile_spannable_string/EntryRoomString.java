/*
 * Builds the chat-line segments for a user entering the room. The constructor turns the enter-room
 * message into a ProcessUserInfo and passes it, together with a ten-slot builder array, to
 * processUserInfo. It then writes the entry text, with an optional mount span, into slot 8 and a
 * welcome prefix into slot 0. buildMountSpan looks the mount up in the mount mall cache and
 * returns an empty builder when there is no mount id or the cache is not loaded. Hidden users get
 * a replacement nickname and no mount text.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MountInfo;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.MessageUtils;

/**
 * 进场消息
 */
public class EntryRoomString extends MobileChatString {

    public EntryRoomString(Message.EnterRoomModel enter) {
        mBuilderArray = buildEnterRoomBuilders(enter);
    }

    private SpannableStringBuilder[] buildEnterRoomBuilders(Message.EnterRoomModel enter) {
        MobileChatString.ProcessUserInfo info = new MobileChatString.ProcessUserInfo();
        String mountInfo = "";
        long mountId = 0L;

        if (enter != null) {
            Message.EnterRoomModel.Data msgInfo = enter.getData();
            info.messageType = 1;
            info.hasUser = true;
            info.userId = msgInfo.getUserId();
            info.userPic = msgInfo.getUserPic();
            // 进场名称和背景
            info.enterRoomName = msgInfo.getEnterRoomName();
            info.enterRoomNameBg = msgInfo.getEnterRoomNameBg();
            // The role lookup takes an int, so the long user id is narrowed here.
            info.roomRole = LiveCommonData.getRoomRole(LiveCommonData.getRoomRoleList(), (int) msgInfo.getUserId());
            int vip = msgInfo.getVip();
            VipType[] vipTypes = VipType.values();
            // Every matching enum value is assigned, so the last match wins; if none matches,
            // vipType keeps whatever default ProcessUserInfo has.
            for (VipType anEnum : vipTypes) {
                if (anEnum.getValue() == vip) {
                    info.vipType = anEnum;
                }
            }
            info.mVip = msgInfo.getMVip();
            info.userType = msgInfo.getUserType();
            info.isGuard = msgInfo.isGuard() || AudienceUtils.containsAudience(msgInfo.getUserId(), LiveCommonData.getGuardList());
            // A hiding flag of 1 marks the user as hidden; that flag drives both the replacement
            // nickname below and the omission of the mount span later.
            info.isHiding = (msgInfo.getVipHidingFlag() == 1);
            info.nickName = info.isHiding ? mContext.getString(R.string.mysterious_person) : msgInfo.getNickName();
            LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(msgInfo.getSpend());
            info.userLevel = levelInfo.getLevel();
            info.subLevel = levelInfo.getSubLevel();
            info.cuteNum = msgInfo.getCuteNum();
            info.medalList = msgInfo.getMedalList();
            info.family = msgInfo.getFamily();

            info.is48NewUser = msgInfo.isIs48NewUser();
            info.is24NewUser = msgInfo.ismIs24NewUser();

            info.brokerGrade = msgInfo.getBroker_grade();
            info.guildPriv = msgInfo.getGuild_priv();
            info.guildName = msgInfo.getGuild_name();
            info.guildIdentity = msgInfo.getGuild_identity();

            mountInfo = msgInfo.getCarName();
            // A guard with a positive guard card id shows that card as the mount; otherwise the
            // regular mount id is used. An id of 0 makes buildMountSpan return an empty builder.
            if (msgInfo.isGuard() && msgInfo.getGuardCardId() > 0L) {
                mountId = msgInfo.getGuardCardId();
            } else {
                mountId = msgInfo.getMountId();
            }
        }

        StringBuilder sb = new StringBuilder();

        String empty = enter != null && enter.getData().isNearBy() ? "从附近" : "";

        // The protect text is used only for a guard who is not hiding; everyone else gets the
        // plain entry text, optionally prefixed with the nearby marker.
        sb.append(empty).append(info.isGuard && !info.isHiding ? mProtectStar : mInRoom);

        String str = sb.toString();

        // In the rich hall this replaces the whole text, including any nearby prefix or guard
        // wording.
        if (LiveCommonData.getRoomType() == LiveCommonData.ROOM_TYPE_RICH_HALL) {
            str = "来到最强神豪" + LiveCommonData.getRichestUserName() + "的神豪厅做客";
        }

        // This same array is given to processUserInfo through info.builderArray, so both sides
        // fill slots of one array.
        mBuilderArray = new SpannableStringBuilder[10];
        // The two leading spaces pad the text; the mount span is later inserted right after them.
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + str);
        // The colour span covers the whole padded text. Because the later insertion point lies
        // strictly inside this exclusive-exclusive span, the span stretches to cover the inserted
        // mount text as well.
        builder.setSpan(new ForegroundColorSpan(mMobileSystemColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        info.builderArray = mBuilderArray;
        processUserInfo(info);

        if (!info.isHiding) {
            SpannableStringBuilder mount = buildMountSpan(mountId, mountInfo);
            // 计算进场内容插入位置，隐身进入不显示座驾名称
            int location = builder.toString().indexOf(str);
            builder.insert(location, mount);
        }

        // Slot 8 carries the message body for this entry line.
        mBuilderArray[8] = new SpannableStringBuilder();
        mBuilderArray[8].append(builder);

        // Written after processUserInfo, so this welcome prefix is what ends up in slot 0.
        mBuilderArray[0] = new SpannableStringBuilder("欢迎 ");
        return mBuilderArray;
    }

    private SpannableStringBuilder buildMountSpan(long mountId, String mountInfo) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");

        // No mount means an empty builder, so the insert above adds nothing.
        if (mountId == 0) {
            return builder;
        }

        // Without the mount mall cache the mount cannot be resolved, and the result stays empty.
        if (Cache.containsId(ObjectCacheID.MOUNT_MALL)) {
            MountInfo info = MountInfo.getMountInfoFromMountId(mountId);

            // The default ride wording is replaced by the mount's own enter text when that text is
            // non-empty.
            String ride = mRide;
            if (info != null) {
                if (!StringUtils.isEmpty(info.getEnterInfo())) {
                    ride = info.getEnterInfo();
                }
                // The car name from the message wins; the cached mount name is used only when that
                // name is empty.
                mountInfo = StringUtils.isEmpty(mountInfo) && info.getMountName() != null ? info.getMountName() : mountInfo;
                StringBuilder sb = new StringBuilder();
                // The layout is ride, space, mount name, space, e.g. ride "AB", a one-character
                // space and name "XYZ" give length 7.
                sb.append(ride).append(mSpace).append(mountInfo).append(mSpace);
                builder.append(sb.toString());

                // index marks the end of the text part and the start of the icon placeholder.
                int index = builder.length();
                if (info.getMountPicUrl() != null) {
                    builder.append("icon ");
                    // The colour runs from ride.length() to index, covering the name and spaces
                    // but not the ride words; in the example above that is 2 to 7.
                    builder.setSpan(
                            new ForegroundColorSpan(mMobileSystemColor),
                            ride.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The image span replaces only the four "icon" characters, from index to
                    // length minus one, so the trailing space stays plain text; the image is sized
                    // to 14 auto-size pixels.
                    builder.setSpan(MessageUtils.createCenteredImageSpan(mContext, null, info.getMountPicUrl(), 0,
                            DisplayUtils.toAutoSizePixels(14)), index, builder.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Without a picture URL, only the name and spaces are coloured and no icon
                    // placeholder is appended.
                    builder.setSpan(
                            new ForegroundColorSpan(mMobileSystemColor),
                            ride.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }
}
