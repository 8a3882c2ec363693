// Stand-in for RongCloud IMKit's io.rong.imkit.userinfo.UserDataProvider (not served): app callbacks
// that supply user and group info by id.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
