/*
 * Tip for the first chat message of the day: it shares GroupToastUtil's first-talk map as its
 * starting records and persists them under the current user id plus a first-talk suffix.
 */
package com.welnotix.android.fragment.live.mobile.grouptoast;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.UserUtils;

public class FirstTalkGroupToast extends GroupToast {

    public FirstTalkGroupToast() {
        records = GroupToastUtil.getInstance().getFirstTalkRecords();
    }

    @Override
    public String getTipText() {
        return BaseApplication.getApplication().getString(R.string.group_task_tip_first_chat);
    }

    @Override
    public String getPrefKey() {
        return UserUtils.getUserId() + "-first_talk_time";
    }
}
