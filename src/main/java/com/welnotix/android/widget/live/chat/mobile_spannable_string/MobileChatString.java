/*
 * Base of the mobile chat-line builders (entry, face, guard-buy and user messages). A chat line is
 * a ten-slot SpannableStringBuilder array shown in index order; empty slots stay null. The
 * subclasses fill the message slots themselves and hand the sender's details, in a
 * ProcessUserInfo, to processUserInfo or addUserLevelSpans, which write the sender segments:
 * slot 1 the level label, slot 2 the guard mark and slot 3 the coloured nickname.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

public class MobileChatString extends BaseChatString {

    protected static final int SLOT_LEVEL = 1;
    protected static final int SLOT_GUARD = 2;
    protected static final int SLOT_NAME = 3;

    /** The view that shows the line; emoticon spans are attached to it. May be null. */
    protected View mParentView;

    public MobileChatString() {
        super();
    }

    public MobileChatString(View view) {
        super();
        mParentView = view;
    }

    /**
     * Writes the sender segments of info into info.builderArray. Does nothing without an array or
     * without a nickname.
     */
    protected void processUserInfo(ProcessUserInfo info) {
        if (info == null || info.builderArray == null || info.builderArray.length <= SLOT_NAME) {
            return;
        }
        SpannableStringBuilder[] builders = info.builderArray;
        int level = info.isStar ? (int) info.starLevel : Math.max(info.userLevel, info.level);
        if (level > 0 && !info.isHiding && !info.isMysterious) {
            String label = (info.isStar ? "S" : "Lv") + level + mSpace;
            builders[SLOT_LEVEL] = colored(label, mMobileSystemColor);
        }
        if (info.isGuard && !info.isHiding) {
            builders[SLOT_GUARD] = colored(mGuardStar == null ? "" : mGuardStar + mSpace, mMobileGuardNameColor);
        }
        if (info.nickName != null) {
            String name = info.isPrivate ? info.nickName : info.nickName + mSpace;
            int color = info.highlightName ? mMobileVipNameColor : getUserColorByLevel(info);
            builders[SLOT_NAME] = colored(name, color);
        }
    }

    /** Same segments as processUserInfo; used by user messages, which set showLevelIcon. */
    protected void addUserLevelSpans(ProcessUserInfo info) {
        processUserInfo(info);
    }

    /**
     * Name colour of a user: hidden users keep the text colour, guards the guard colour, VIPs the
     * VIP colour, room managers and the star the purple colour, everyone else the name colour.
     */
    protected int getUserColorByLevel(ProcessUserInfo info) {
        if (info == null || info.isHiding || info.isMysterious) {
            return mMobileTextColor;
        }
        if (info.isGuard) {
            return mMobileGuardNameColor;
        }
        if ((info.vipType != null && info.vipType != VipType.NONE) || info.mVip > 0) {
            return mMobileVipNameColor;
        }
        if (info.isRoomManager || info.isStar) {
            return mPurpleColor;
        }
        return mMobileNameColor;
    }

    private static SpannableStringBuilder colored(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (builder.length() > 0) {
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** Sender details of one chat line, filled by the subclasses field by field. */
    public static class ProcessUserInfo {
        public SpannableStringBuilder[] builderArray;
        public int messageType;
        public boolean hasUser;
        public boolean hasUserInfo;
        public long userId;
        public String userPic;
        public String nickName;
        public String enterRoomName;
        public String enterRoomNameBg;
        public int roomRole;
        public VipType vipType = VipType.NONE;
        public int mVip;
        public int userType;
        public boolean isGuard;
        public boolean isHiding;
        public boolean isMysterious;
        public boolean highlightName = true;
        public boolean isPrivate;
        public boolean isRoomManager;
        public boolean isStar;
        public boolean showLevelIcon;
        public int userLevel;
        public int subLevel;
        public int level;
        public int levelPercent;
        public long starLevel;
        public long cuteNum;
        public Object medalList;
        public Family family;
        public boolean is48NewUser;
        public boolean is24NewUser;
        public int brokerGrade;
        public int guildPriv;
        public String guildName;
        public int guildIdentity;
    }
}
