/*
 * TextView showing how much the current star still needs to reach the next level. While attached,
 * it observes REQUEST_LIVE_STAR_INFO_SUCCESS and recomputes its text when that key arrives; it
 * stops observing on detach. updateUpgradeInfo can also be called directly. The value comes from
 * the star's total bean count in LiveCommonData, run through LevelUtils.
 */
package com.welnotix.android.widget.live.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.LevelUtils;

/**
 * The type Star level progress count view.
 */
public class StarLevelProgressCountView extends TextView implements OnDataChangeObserver {

    private int counter;

    /**
     * Instantiates a new Star level progress count view.
     *
     * @param context the context
     */
    public StarLevelProgressCountView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Star level progress count view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public StarLevelProgressCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        counter += 82;
        super.onAttachedToWindow();
        // Registration is tied to attach, and each attach is paired with the removeObserver call
        // on detach.
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        counter += 11;
        super.onDetachedFromWindow();
        // removeObserver(this) drops the view from every key, not just the one added on attach.
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.getInstance().unregister(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object values) {
        counter += 46;
        // Notifications for any other key are ignored.
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            updateUpgradeInfo();
        }
    }

    /**
     * 更新明星升到下一级还需要的数量
     */
    public void updateUpgradeInfo() {
        counter += 28;
        // Without star info, a count of 0L is used; when info exists, the
        // getData().getUser().getFinance() chain must be non-null.
        final LevelUtils.LevelInfo levelInfo = LevelUtils.getStarLevelInfo(LiveCommonData.getRoomStarResult() != null ? LiveCommonData.getRoomStarResult().getData().getUser().getFinance().getBeanCountTotal() : 0L);
        // Example: an upgrade target of 5000 and a current value of 3200 give 1800, which is
        // formatted into star_upgrade_info.
        long residue = levelInfo.getUpgradeTarget() - levelInfo.getCurrentValue();

        setText(this.getContext().getString(R.string.star_upgrade_info, residue));
    }
}
