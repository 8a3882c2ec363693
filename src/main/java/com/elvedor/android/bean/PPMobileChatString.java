/*
 * Base of PPInfoString. A chat entry is a ten-slot SpannableStringBuilder array shown in index
 * order; empty slots stay null. Subclasses write the message body themselves and hand the sender's
 * details, in a ProcessUserInfo, to processUserType, which writes the sender segments into
 * info.builders: slot 1 the level label, slot 2 the guard mark and slot 3 the coloured nickname.
 * getNameColor picks a nickname colour from a user id.
 */
package com.elvedor.android.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

public class PPMobileChatString extends BaseChatString {

    protected static final int SLOT_LEVEL = 1;
    protected static final int SLOT_GUARD = 2;
    protected static final int SLOT_NAME = 3;

    /** The view that shows the entry; emoticon spans are attached to it. May be null. */
    protected View mParentView;

    public PPMobileChatString() {
        super();
    }

    public PPMobileChatString(View view) {
        super();
        mParentView = view;
    }

    /** The room's star is shown in the purple colour, everyone else in the name colour. */
    protected int getNameColor(long userId) {
        if (userId != 0 && userId == LiveCommonData.getStarId()) {
            return mPurpleColor;
        }
        return mMobileNameColor;
    }

    /**
     * Writes the sender segments of info into info.builders. Does nothing without an array. A
     * hidden (vip-hiding) sender gets no level or guard segment. nickNameType 1 appends a colon
     * after the name.
     */
    protected void processUserType(ProcessUserInfo info) {
        if (info == null || info.builders == null || info.builders.length <= SLOT_NAME) {
            return;
        }
        SpannableStringBuilder[] builders = info.builders;
        if (!info.isVipHiding) {
            long level = info.isShowStarLevel ? info.starLevel : info.level;
            if (level > 0) {
                String label = (info.isShowStarLevel ? "S" : "Lv") + level + mSpace;
                builders[SLOT_LEVEL] = colored(label, mMobileSystemColor);
            }
            if (info.isGuard && mGuardStar != null) {
                builders[SLOT_GUARD] = colored(mGuardStar + mSpace, mMobileGuardNameColor);
            }
        }
        if (info.nickName != null) {
            String name = info.nickName + (info.nickNameType == 1 ? ":" : "") + mSpace;
            builders[SLOT_NAME] = colored(name, nameColorOf(info));
        }
    }

    private int nameColorOf(ProcessUserInfo info) {
        if (info.isVipHiding) {
            return mMobileTextColor;
        }
        if (info.isGuard) {
            return mMobileGuardNameColor;
        }
        if (info.isShowVip || (info.vipType != null && info.vipType != VipType.NONE) || info.mMVip > 0) {
            return mMobileVipNameColor;
        }
        return getNameColor(info.id);
    }

    private static SpannableStringBuilder colored(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (builder.length() > 0) {
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** Sender details of one chat entry, filled by the subclass field by field. */
    public static class ProcessUserInfo {
        public SpannableStringBuilder[] builders;
        public long id;
        public int type;
        public String userPic;
        public String nickName;
        public int nickNameType;
        public VipType vipType = VipType.NONE;
        public int mMVip;
        public boolean isShowVip;
        public boolean isVipHiding;
        public boolean isGuard;
        public boolean isClick = true;
        public boolean isShowStarLevel;
        public long level;
        public int digitalLevel;
        public long starLevel;
        public int groupLevel;
        public long cuteNum;
        public Family family;
        public int[] badgeArray;
        public boolean is48NewUser;
        public boolean is24NewUser;
        public int broker_grade;
        public int guild_priv;
        public String guild_name;
        public int guild_identity;
    }
}
