/*
 * Helpers for chat targets and audience lookups in a live room. The relation and membership checks
 * scan the lists inside an AudienceListResult or GuardListResult by user id, and a null result
 * counts as no match. Chat targets are To objects kept in a list the caller owns. findTarget
 * locates one by id, the addTarget methods update it in place or create and insert it, and
 * toChatTarget and toChatUserInfo convert between ChatUserInfo and To. canTalkPrivately combines
 * the user's spending level with room flags from LiveCommonData, and checkSpeakPermission uses
 * those flags alone.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.List;

public class AudienceUtils {
    public static final int RELATION_SELF = 4;
    public static final int RELATION_GUARD = 3;
    public static final int RELATION_OTHER_VIP = 2;
    public static final int RELATION_NORMAL = 1;
    
    /**
     * 获取私聊对象观众关系
     */
    public static int getRelationType(long starId, long viewerId, AudienceListResult audienceListResult) {
    	// Self is decided by comparing ids alone, before any list is read, so it wins even when
    	// the id is also in the audience list.
    	if (starId == viewerId) {
    		return RELATION_SELF;
    	}
    	
    	// Being in the audience list is what makes the result RELATION_OTHER_VIP; a null result
    	// gives RELATION_NORMAL.
    	if (containsAudience(viewerId, audienceListResult)) {
    		return RELATION_OTHER_VIP;
    	}
    	
    	return RELATION_NORMAL;
    }
    
    public static boolean containsAudience(long viewerId, AudienceListResult audienceListResult) {
    	if (audienceListResult == null) {
    		return false;
    	}
     	// The data and users of a non-null result are read without checks, so they must not be
     	// null. The scan is linear and stops at the first match.
     	List<Audience.User> users = audienceListResult.getData_2().getUsers();
    	for (Audience.User user : users) {
    		if (viewerId == user.getId()) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    public static Audience.User findAudienceUser(long viewerId, AudienceListResult audienceListResult) {
    	if (audienceListResult == null) {
    		return null;
    	}
    	
    	// Returns the first user with the id, or null when the result is null or no user matches.
    	List<Audience.User> users = audienceListResult.getData_2().getUsers();
    	for (Audience.User user : users) {
    		if (viewerId == user.getId()) {
    			return user;
    		}
    	}
    	return null;
    }
    
    public static boolean isGuardUser(long viewerId, GuardListResult guardListResult){
    	if (guardListResult == null) {
    		return false;
    	}
    	
    	// Previous champions are checked before current guards, and a match in either list is
    	// enough. Both lists must be non-null whenever the result is.
    	List<Guard> guardList = guardListResult.getData().getLastChampionList();
    	for (Guard guard : guardList) {
			if (guard.getUserId() == viewerId) {
				return true;
			}
		}
    	
    	guardList = guardListResult.getData().getCurrentGuardList();
    	for (Guard guard : guardList) {
    		if (guard.getUserId() == viewerId) {
    			return true;
    		}
    	}
    	
    	return false;
    }
  
    /**
     * Linear search that returns the first target with the id, or null if none has it; the list
     * itself must not be null.
     */
    public static To findTarget(List<To> targetList,long toId){
        To currentTarget = null;
        
        for(To to : targetList){
            if(to.getId() == toId){
                currentTarget = to;
                break;
            }
        }
        
        return currentTarget;
    }
    
    /**
     * The three wrappers differ only in which of cute count, picture and remind flag they pass on;
     * the others default to 0, null and false.
     */
    public static To addTargetWithVip(List<To> targetList,long toId,String toNick,VipType toVipType,int toType,long toLevel){
        return addTargetFull(targetList, toId, toNick, 0L,null,toVipType, toType, toLevel,false) ;
    }
    
    public static To addTargetWithPic(List<To> targetList,long toId,String toNick,String toPic,VipType toVipType,int toType,long toLevel,boolean needRemind){
        return addTargetFull(targetList, toId, toNick,0L, toPic,toVipType, toType, toLevel,needRemind) ;
    }
    
    public static To addTargetWithCute(List<To> targetList,long toId,String toNick,long toCute,VipType toVipType,int toType,long toLevel){
        return addTargetFull(targetList, toId, toNick, toCute,null,toVipType, toType, toLevel,false) ;
    }
    
    /**
     * Works as find-or-add. An existing target with the id keeps its place in the list, while a
     * new one goes to the front when needRemind is true and to the end otherwise. All fields are
     * then overwritten, so addTargetWithVip on a target that had a picture sets its picture to
     * null and its cute count to 0. The remind flag itself is never set here.
     */
    public static To addTargetFull(List<To> targetList,long toId,String toNick,long toCute,String toPic,VipType toVipType,int toType,long toLevel,boolean needRemind){
        To  currentTarget = findTarget(targetList, toId);       
        if(currentTarget == null){
            currentTarget = new To();
            
            if(needRemind){
                targetList.add(0, currentTarget);
            }else{
                targetList.add(currentTarget);
            }
            
        }
        currentTarget.setId(toId);
        currentTarget.setNickName(toNick);
        currentTarget.setVipType(toVipType);
        currentTarget.setType(toType);
        currentTarget.setLevel(toLevel);
        currentTarget.setCuteNum(toCute);
        currentTarget.setPic(toPic);
        LogUtils.logDebug("zfn_gift", "add target,userId=" + toId + ",nickName=" + toNick);
        return currentTarget;
    }
    
    public static To createRemindTarget(long toId,String toNick,long toCute,String toPic,VipType toVipType,int toType,long toLevel,boolean needRemind){
        // Builds a standalone target that is always marked remind and is not added to any list.
        To  currentTarget = new To();       
        currentTarget.setId(toId);
        currentTarget.setNickName(toNick);
        currentTarget.setVipType(toVipType);
        currentTarget.setType(toType);
        currentTarget.setLevel(toLevel);
        currentTarget.setCuteNum(toCute);
        currentTarget.setPic(toPic);
        currentTarget.setRemind(true);
        LogUtils.logDebug("zfn_gift", "add target,userId=" + toId + ",nickName=" + toNick);
        return currentTarget;
    }
    
    /**
     * 转为私聊对象；list为null时只新建私聊目标，否则在list中查找或加入私聊目标
     */
	public static To toChatTarget(ChatUserInfo chatUserInfo,List<To> list) {
		final long selfId = UserUtils.getUserId();

		// An id of 0 returns null with no toast; trying to chat with oneself shows a toast and
		// also returns null.
		if (chatUserInfo.getId() == 0) {
			return null;
		}

		if (chatUserInfo.getId() == selfId) {
			PromptUtils.showToastResource(R.string.cant_chat_with_self);
			return null;
		}
		
		To to;
		
		// With no list, a new remind target is built on each call. With a list, an existing entry
		// is reused or a new one is appended at the end.
		if (list == null) {
			to = createRemindTarget(chatUserInfo.getId(),
					chatUserInfo.getName(), chatUserInfo.getCuteNum(),
					chatUserInfo.getUserPic(), chatUserInfo.getVipType(),
					chatUserInfo.getType(), chatUserInfo.getLevel(), false);
		} else {
			to = addTargetFull(list, chatUserInfo.getId(), chatUserInfo.getName(),
					chatUserInfo.getCuteNum(), chatUserInfo.getUserPic(),
					chatUserInfo.getVipType(), chatUserInfo.getType(),
					chatUserInfo.getLevel(), false);
		}

		return to;
	}

    /**
     * Copies id, name, cute count, picture, VIP type, type and level back; the remind flag is not
     * copied.
     */
    public static ChatUserInfo toChatUserInfo(To target){
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        chatUserInfo.setId(target.getId());
        chatUserInfo.setName(target.getNickName());
        chatUserInfo.setCuteNum(target.getCuteNum());
        chatUserInfo.setUserPic(target.getPic());
        chatUserInfo.setVipType(target.getVipType());
        chatUserInfo.setType(target.getType());
        chatUserInfo.setLevel(target.getLevel());

        return chatUserInfo;
    }
    
    /**
     * 检查是否可以选择私聊
     */
    public static boolean canTalkPrivately(boolean isToast, Context context){
    	UserInfoResult userInfoResult = UserUtils.getUserInfoResult();
    	// Private chat is refused only when all three hold: the level for the user's total coin
    	// spend (0 with no user info) does not allow it, the room does not allow private chat, and
    	// private chat has not been unlocked. When user info is present, its data and finance must
    	// be non-null.
    	if (!LevelUtils.getLevelInfo(userInfoResult!=null?userInfoResult
        		.getData_2().getFinance().getCoinSpendTotal():0).canTalkPrivately()
        		&& !LiveCommonData.isPrivateChatAllowed()) {
        	if (!LiveCommonData.isPrivateChatUnlocked()) {
        		// isToast only controls the toast; the result is false either way.
        		if (isToast) {
            		PromptUtils.showToast(String.format(context.getString(R.string.level_too_low_to_talk_prvivately)));
            	}
        		return false;
        	}
        }
    	return true;
    }

    /**
     * Whether the user may speak now: in the public chat not while the room has them shut up; in a
     * private chat also only when private chat is on for the room.
     */
    public static boolean checkSpeakPermission(boolean isPublic, android.content.Context context) {
        if (com.welnotix.android.framework.modules.live.LiveCommonData.isShutUp()) return false;
        return isPublic || com.welnotix.android.framework.modules.live.LiveCommonData.isPrivateChatAllowed();
    }
}
