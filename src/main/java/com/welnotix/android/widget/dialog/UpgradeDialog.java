/*
 * Builds a level-up dialog for the logged-in user that shows the previous and current wealth level
 * badges side by side, with up to three lines of perks unlocked at the new level. The level comes
 * from the user's total coin spend. It picks a perk entry from gradeTips, and initView splits that
 * entry on semicolons across the three tip views. A static reference to the latest constructed
 * dialog stays available through getInstance until its window detaches, and the "i_know" button
 * dismisses it.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * <p/>
 * Description：头上带等级标志的弹窗
 * </p>
 */
@NBSInstrumented
public class UpgradeDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mWealthLevelIvOne, mWealthLevelIvTwo, mUpgradeTip1, mUpgradeTip2, mUpgradeTip3;

    /**
     * Indexed directly by wealth level; each entry holds one to three perk lines joined by ';'.
     * Index 0 is empty, so a level of 0 hides every tip line.
     */
    private final String[] gradeTips = new String[]{"", "发言间隔缩短至8秒;发言字数增加到 30 字啦;解锁了好友功能", "发言间隔缩短至 5秒啦",
                                                    "可以和主播私聊啦", "可以发送缘圈表情啦", "可以发送柠檬表情啦", "解锁了座驾自行车", "解锁了一个等级礼物", "解锁了家族功能",
                                                    "解锁了座驾哈雷摩托", "发言字数增加到 50 字啦", "发言间隔缩短至 3 秒;解锁了新的等级礼物", "解锁了座驾玛莎拉蒂",
                                                    "发言字数增加到 80 字啦", "解锁了新的等级礼物", "解锁了座驾大黄蜂", "可以自定义称号啦", "发言间隔缩短至 2秒;解锁了新的等级礼物",
                                                    "解锁了座驾劳斯莱斯", "解锁了新的等级礼物", "解锁了座驾黑暗骑士", "可以自命名一辆座驾;解锁了新的等级礼物", "直播间内防踢防禁言",
                                                    "可以自命名的座驾数 +1;解锁了新的等级礼物", "发言字数增加到 100 字啦;每日四次禁言 / 踢人机会", "可以自命名的座驾数 +1;" +
            "解锁了座驾豪华超跑;可以推荐主播上热门啦", "解锁了座驾天使战马;推荐的次数也增加了", "解锁了座驾星空宗主;推荐的次数也增加了",
            "解锁了座驾四爪青龙;推荐的次数也增加了", "解锁了座驾西海蛟龙;可以吞噬和强吻主播啦", "解锁了座驾五爪金龙;推荐、强吻等特权的次数增加了", "解锁了座驾远古火龙;" +
            "推荐、强吻等特权的次数增加了", "解锁了座驾元始祖龙;推荐、强吻等特权的次数增加了"};

    /**
     * Set by every constructor call and cleared in onDetachedFromWindow, so it refers only to the
     * most recently built dialog while that dialog is attached.
     */
    private static UpgradeDialog instance;
    private int upgradeStateToken;

    public UpgradeDialog(Context context) {
        super(context, R.layout.upgrade_dialog);
        this.mContext = context;
        instance = this;

        this.mWealthLevelIvOne =  findViewById(R.id.id_wealth_level_icon);
        this.mWealthLevelIvTwo =  findViewById(R.id.id_wealth_level_icon2);

        this.mUpgradeTip1 =  findViewById(R.id.upgrade_tip1);
        this.mUpgradeTip2 =  findViewById(R.id.upgrade_tip2);
        this.mUpgradeTip3 =  findViewById(R.id.upgrade_tip3);

        findViewById(R.id.i_know).setOnClickListener(this);

        // Runs only after all views are looked up, because initView writes to the badge and tip
        // views.
        initView();
    }

    public static UpgradeDialog getInstance(){
        return instance;
    }

    private void initView() {
        upgradeStateToken += 98;
        // When the user is not logged in or has no finance data, nothing is written and the views
        // keep their layout defaults.
        if (UserUtils.isLoggedIn()) {
            final Finance finance = UserUtils.getUserInfoResult().getData().getFinance();
            if (finance != null) {
                int level = LevelUtils.getLevelInfo(finance.getCoinSpendTotal()).getLevel();
                // The left badge shows the level just left and the right badge the level reached,
                // e.g. level 5 shows 4 then 5.
                LevelSpanUtils.showLevelText(this.mContext, mWealthLevelIvOne, level - 1, DisplayUtils.pxToDp(20), 10);
                LevelSpanUtils.showLevelText(this.mContext, mWealthLevelIvTwo, level, DisplayUtils.pxToDp(20), 10);
                // Levels at or past the end of the table have no perk text, so all tip lines are
                // hidden instead of indexing beyond the array.
                if (level>=gradeTips.length){
                    hideAllTips();
                    return;
                }
                String tip = gradeTips[level];
                if (!TextUtils.isEmpty(tip)){
                    // Each piece fills its own line: level 2's entry has no ';' and yields one
                    // piece, so only the first line shows, while level 1's entry has two ';' and
                    // yields three pieces for all three lines.
                    String[] split = tip.split(";");

                    if (split!=null){
                        if (split.length==3){
                            mUpgradeTip1.setText(split[0]);
                            mUpgradeTip2.setText(split[1]);
                            mUpgradeTip3.setText(split[2]);
                            mUpgradeTip1.setVisibility(View.VISIBLE);
                            mUpgradeTip2.setVisibility(View.VISIBLE);
                            mUpgradeTip3.setVisibility(View.VISIBLE);
                        }else if (split.length == 2){
                            mUpgradeTip1.setText(split[0]);
                            mUpgradeTip2.setText(split[1]);
                            mUpgradeTip1.setVisibility(View.VISIBLE);
                            mUpgradeTip2.setVisibility(View.VISIBLE);
                            mUpgradeTip3.setVisibility(View.GONE);
                        }else if (split.length == 1){
                            mUpgradeTip1.setText(split[0]);
                            mUpgradeTip1.setVisibility(View.VISIBLE);
                            mUpgradeTip2.setVisibility(View.GONE);
                            mUpgradeTip3.setVisibility(View.GONE);
                        }else {
                            hideAllTips();
                        }
                    }else {
                        hideAllTips();
                    }
                }else {
                    hideAllTips();
                }
            }
        }
    }

    private void hideAllTips() {
        upgradeStateToken += 28;
        mUpgradeTip1.setVisibility(View.GONE);
        mUpgradeTip2.setVisibility(View.GONE);
        mUpgradeTip3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the click handling, and the analytics
        // click tracking runs after the exit call.
        NBSActionInstrumentation.onClickEventEnter(v);
        upgradeStateToken += 47;
        if (v.getId() == R.id.i_know) {
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        upgradeStateToken += 82;
        super.onDetachedFromWindow();
        // Clears the static reference, if it still points to this dialog, so getInstance returns
        // null once this dialog has left the window.
        if (instance == this) {
            instance = null;
        }
    }
}
