/*
 * Decides, from the current user's profile, whether they may mute or ban a chat user in the
 * current room. Both methods read the logged-in user's level, which comes from money spent, their
 * role, and their relation to the room. They then run an ordered chain of checks in which the
 * first matching rule returns, so reordering the checks changes the outcomes.
 */
package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;

public class ShutUpUtils {

    /**
     * 禁言问题
     */
    public static boolean canMute(ChatUserInfo chatUserInfo, AudienceListResult audienceListResult) {

        // getUserInfoResult().getData() is used without checks, so the user profile must be loaded
        // before either method is called.
        long level = LevelUtils.getLevelInfo(UserUtils.getUserInfoResult().getData().getFinance().getCoinSpendTotal()).getLevel();
        UserRole userRole = UserUtils.getUserInfoResult().getData().getPrivType();
        int userRoomRelation = AudienceUtils.getRelationType(UserUtils.getUserInfoResult().getData().getId(),
                LiveCommonData.getStarId(), audienceListResult);
        //被禁言人是运营
        if (chatUserInfo.getType() == UserRole.OPERATER.getValue()) {
            // This check runs first, so an operator target can never be muted, not even by another
            // operator.
            return false;
        }
        //我是运营
        if (userRole == UserRole.OPERATER) {
            return true;
        }
        //被禁言人是主播
        if (chatUserInfo.getId() == LiveCommonData.getStarId()) {
            return false;
        }

        //关系类型为4时,不能禁言23级及以上且等级不低于我的人
        if (userRoomRelation == 4 && (chatUserInfo.getLevel() >= 23 && chatUserInfo.getLevel() >= level)) {
            // With relation 4, a level-20 user cannot mute a level-23 target, since 23 ≥ 23 and 23
            // ≥ 20. A level-22 target passes this check and goes on to the final rule.
            return false;
        }

        //我的等级达到26级时,不能禁言等级不低于我的人
        if (level >= 26 && chatUserInfo.getLevel() >= level) {
            return false;
        }

        // Any one of these grants muting: level 24 or above, guarding this room, relation 2, any
        // VIP type, or relation 4. Everyone else is refused.
        if (level >= 24 || UserUtils.isGuardingRoom(LiveCommonData.getRoomId()) || userRoomRelation == 2 || UserUtils.getVipType2() != VipType.NONE || userRoomRelation == 4) {
            return true;
        }
        return false;
    }

    /**
     * 封禁问题
     */
    public static boolean canBan(ChatUserInfo chatUserInfo, AudienceListResult audienceListResult) {

        long level = LevelUtils.getLevelInfo(UserUtils.getUserInfoResult().getData().getFinance().getCoinSpendTotal()).getLevel();
        UserRole userRole = UserUtils.getUserInfoResult().getData().getPrivType();
        long selfinfoUserId = UserUtils.getUserId();
        boolean ifRoomManager = AudienceUtils.containsAudience(UserUtils.getUserId(), audienceListResult);

        /**************被踢人不是主播和运营时,我是运营、主播本人或房管(被踢人低于22级)能踢人****************/
        if (chatUserInfo.getId() != LiveCommonData.getStarId() && chatUserInfo.getType() != UserRole.OPERATER.getValue() &&
                (userRole == UserRole.OPERATER || selfinfoUserId == LiveCommonData.getStarId() ||
                (ifRoomManager && chatUserInfo.getLevel() < 22) || (UserUtils.isGuardingRoom(LiveCommonData.getRoomId()) && ifRoomManager && chatUserInfo.getLevel() < 22))) {
            // Apart from the below-22 room-manager case, this first rule ignores levels, so an
            // operator or the star can ban any target who is neither the star nor an operator.
            return true;
        }

        /**************我自身财豪等级必须高于被踢人****************/
        if (chatUserInfo.getLevel() >= level) {
            // After the first rule, the target must be strictly below my level: a level-20 user is
            // refused against a level-20 target before the VIP check runs.
            return false;
        }

        /**************我自身财豪等级大于23级能踢人****************/
        if (level > 23) {
            // Even above level 23, banning is refused while LiveCommonData reports bans disabled.
            if (LiveCommonData.isBanDisabled()) {
                return false;
            }
            return true;
        }

        /**************我是VIP时只能踢低于22级的人****************/
        if (UserUtils.getVipType2() != VipType.NONE && chatUserInfo.getLevel() < 22) {
            if (LiveCommonData.isBanDisabled()) {
                return false;
            }
            return true;
        }

        return false;
    }

}
