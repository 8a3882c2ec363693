// Stand-in for RongCloud IMKit's io.rong.imkit.userinfo.RongUserInfoManager (not served): a cache of
// user and group info, filled by refresh calls and, on a miss, by the app's registered providers; a refreshed
// user is handed to the registered observers.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private UserDataProvider.UserInfoProvider userInfoProvider;
    private UserDataProvider.GroupInfoProvider groupInfoProvider;
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();

    public interface UserDataObserver { void onUserUpdate(UserInfo info); }

    public static RongUserInfoManager getInstance() { return INSTANCE; }

    /**
     * The cache flag is ignored and provider results are always cached here, unlike IMKit, which
     * caches them only when the flag is true.
     */
    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean cache) { this.userInfoProvider = provider; }

    public void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean cache) { this.groupInfoProvider = provider; }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) users.put(userId, info);
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) groups.put(groupId, group);
        }
        return group;
    }

    public void addUserDataObserver(UserDataObserver observer) { observers.add(observer); }

    public void removeUserDataObserver(UserDataObserver observer) { observers.remove(observer); }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        users.put(info.getUserId(), info);
        for (UserDataObserver o : observers) o.onUserUpdate(info);
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) groups.put(group.getId(), group);
    }
}
