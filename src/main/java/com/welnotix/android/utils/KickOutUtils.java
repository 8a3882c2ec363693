/*
 * Decides whether the logged-in user may remove a chat user from the current live room. It uses
 * the viewer's level (looked up from total coins spent), role, relation to the streamer, VIP and
 * guard status, and the target's level and type. canKickOut tests its rules in order and the first
 * matching one decides; shouldKickOut is a separate, shorter rule set.
 */
package com.welnotix.android.utils;

import android.util.Log;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;

/**
 * 踢除用户工具类
 */

public class KickOutUtils {

    public static boolean canKickOut(ChatUserInfo chatUserInfo, AudienceListResult listResult) {
        long liveLevel = LevelUtils.getUserLevelInfo(UserUtils.getUserInfoResult().getData_2().getFinance().getCoinSpendTotal()).getLevel();
        UserRole userRole = UserUtils.getUserInfoResult().getData_2().getPrivType();
        int relationType = AudienceUtils.getRelationType(UserUtils.getUserInfoResult().getData_2().getId(), LiveCommonData.getStarId(), listResult);


        if (chatUserInfo.getType() == UserRole.OPERATER.getValue()) {
            return false;
        }

        //当前登录账号是运营
        if (userRole == UserRole.OPERATER) {
            // This check comes before the streamer check, so an operator gets true even when the
            // target is the streamer; shouldKickOut excludes the streamer first.
            return true;
        }

        //被踢人是当前房间的主播
        if (chatUserInfo.getId() == LiveCommonData.getStarId()) {
            return false;
        }

        //关系类型为4时，不能踢23级及以上且等级不低于自己的人
        if (relationType == 4 && chatUserInfo.getLevel() >= 23 && chatUserInfo.getLevel() >= liveLevel) {
            return false;
        }

        //26级以下：关系类型为2或是VIP，但关系类型不为4且不是守护时不能踢
        if (liveLevel < 26 && (relationType == 2 || UserUtils.getVipType2() != VipType.NONE) && relationType != 4 && !UserUtils.isGuardingRoom(LiveCommonData.getRoomId())) {
            return false;
        }

        //26级及以上用户不能踢等级不低于自己的人
        if (liveLevel >= 26 && chatUserInfo.getLevel() >= liveLevel) {
            return false;
        }

        //24级以下：不是守护、不是VIP且关系类型不为2或4时不能踢
        if (liveLevel < 24 && !UserUtils.isGuardingRoom(LiveCommonData.getRoomId()) && relationType != 2 && UserUtils.getVipType2() == VipType.NONE && relationType != 4) {
            return false;
        }

        // Example: viewer level 25, target level 24, relationType 4. Level 24 is below 25,
        // relationType 4 skips the under-26 rule, and 25 is not under 24, so the result is true.
        return true;
    }

    public static boolean shouldKickOut(ChatUserInfo chatUserInfo, AudienceListResult listResult) {
        long liveLevel = LevelUtils.getUserLevelInfo(UserUtils.getUserInfoResult().getData_2().getFinance().getCoinSpendTotal()).getLevel();
        UserRole userRole = UserUtils.getUserInfoResult().getData_2().getPrivType();

        long id = UserUtils.getUserId();

        Log.i("kick", "当前用户等级 " + liveLevel + "  对方等级   " + chatUserInfo.getLevel());

        if (chatUserInfo.getId() != LiveCommonData.getStarId()
                && chatUserInfo.getType() != UserRole.OPERATER.getValue()
                && (userRole == UserRole.OPERATER || (UserUtils.isGuardingRoom(LiveCommonData.getRoomId()) && AudienceUtils.containsAudience(UserUtils.getUserId(), listResult) && chatUserInfo.getLevel() < 22) || id == LiveCommonData.getStarId())) {
            Log.i("kick", "当前用户是运营人员、当前房间守护、管理员并且选择用户小于22级"
                    .concat("  用户身份 = " + userRole) + " 管理  " + AudienceUtils.containsAudience(UserUtils.getUserId(), listResult) + "  守护   " + UserUtils.isGuardingRoom(LiveCommonData.getRoomId()));
            return true;
        }

        // Both comparisons are strict: level 24 may kick level 23, and level 23 may kick nobody
        // here. The room's kick-disabled flag can still refuse.
        if (liveLevel > 23 && chatUserInfo.getLevel() < liveLevel) {
            Log.i("kick", "满足条件 是否在多人房 " + !LiveCommonData.isKickDisabled());
            boolean conditionWithMutiRoom = !LiveCommonData.isKickDisabled();
            return conditionWithMutiRoom;
        }

        return false;
    }


}
