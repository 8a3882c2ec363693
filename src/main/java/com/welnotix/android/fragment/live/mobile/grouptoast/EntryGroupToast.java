/*
 * Tip for the daily room entry: it shares GroupToastUtil's entry map as its starting records and
 * persists them under the current user id plus an enter-time suffix.
 */
package com.welnotix.android.fragment.live.mobile.grouptoast;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.UserUtils;

public class EntryGroupToast extends GroupToast {

    public EntryGroupToast() {
        records = GroupToastUtil.getInstance().getEntryRecords();
    }

    @Override
    public String getTipText() {
        return BaseApplication.getApplication().getString(R.string.group_task_tip_day_in);
    }

    @Override
    public String getPrefKey() {
        return UserUtils.getUserId() + "-enter_time";
    }
}
