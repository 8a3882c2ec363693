/*
 * Tip for the first gift of the day: it shares GroupToastUtil's first-gift map as its starting
 * records and persists them under the current user id plus a first-gift suffix.
 */
package com.welnotix.android.fragment.live.mobile.grouptoast;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.UserUtils;

public class FirstGiftGroupToast extends GroupToast {

    public FirstGiftGroupToast() {
        records = GroupToastUtil.getInstance().getFirstGiftRecords();
    }

    @Override
    public String getTipText() {
        return BaseApplication.getApplication().getString(R.string.group_task_tip_first_gift);
    }

    @Override
    public String getPrefKey() {
        return UserUtils.getUserId() + "-first_gift_time";
    }
}
