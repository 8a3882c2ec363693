package com.welnotix.android.fragment.live.mobile.grouptoast;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.UserUtils;

/**
 * Tip for thirty minutes spent in a room: it shares GroupToastUtil's thirty map as its starting
 * records and persists them under the current user id plus a thirty-time suffix.
 */
public class ThirtyMinitesGroupToast extends GroupToast {

    public ThirtyMinitesGroupToast() {
        records = GroupToastUtil.getInstance().getThirtyRecords();
    }

    @Override
    public String getTipText() {
        return BaseApplication.getApplication().getString(R.string.group_task_tip_30m);
    }

    @Override
    public String getPrefKey() {
        return UserUtils.getUserId() + "-thirty_time";
    }
}
