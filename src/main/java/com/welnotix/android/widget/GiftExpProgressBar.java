/*
 * Shows the signed-in user's level and a 0–100 progress bar within that level, and after a gift is
 * sent, the experience that gift adds. The constructor inflates the layout and binds its views.
 * Attaching to a window rebinds, hides the whole view for a signed-out user and otherwise fills in
 * the base level. Detaching unbinds and clears unbinder. updateProgress() returns at once while
 * unbinder is null, so it only changes the display while the view is attached.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.modules.live.LiveModule;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

public class GiftExpProgressBar extends RelativeLayout {
    Unbinder unbinder;
    @BindView(R.id.tvCurrentLevel)
    TextView tvCurrentLevel;
    @BindView(R.id.levelProgressBar)
    ProgressBar levelProgressBar;
    @BindView(R.id.tvWatchLevel)
    TextView tvWatchLevel;
    @BindView(R.id.tvLevelUpHint)
    TextView tvLevelUpHint;
    @BindView(R.id.tvExpNum)
    TextView tvExpNum;

    private Context context;

    public GiftExpProgressBar(Context context) {
        this(context, null);
    }

    public GiftExpProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftExpProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gift_exp_progress, this, true);
        unbinder = ButterKnife.bind(this);

        // A max of 100 makes every progress value a percentage of the current level.
        levelProgressBar.setMax(100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding again here restores the view fields and the unbinder that onDetachedFromWindow
        // cleared, so a view that is detached and then reattached works again.
        unbinder = ButterKnife.bind(this);

        if (UserUtils.isLoggedIn() && UserUtils.getUserInfoResult() != null) {
            this.setVisibility(VISIBLE);
            updateLevelDisplay();
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 更新等级显示
     */
    private void updateLevelDisplay() {
        if (!UserUtils.isLoggedIn() || UserUtils.getUserInfoResult() == null) {
            return;
        }

        UserInfo userInfo = UserUtils.getUserInfoResult().getData_2();
        Finance finance = userInfo.getFinance();
        // A missing Finance counts as zero spend.
        long coinSpendTotal = finance != null ? finance.getCoinSpendTotal() : 0;

        // 使用LevelUtils.calcLevelInfo计算等级信息
        LevelUtils.UserLevelInfo levelInfo = LevelUtils.calcLevelInfo(coinSpendTotal);

        // 计算当前等级进度百分比
        int progress = (int) ((float) (levelProgressBar.getMax() * levelInfo.getCurrentLevelExp()) / levelInfo.getLevelUpExp());
        // With a max of 100, 250 exp into a level that needs 1000 gives 100*250/1000 = 25.
        levelProgressBar.setProgress(progress);

        // 初始状态不显示具体经验数值
        tvExpNum.setText("");
        LevelSpanUtils.showLevelText(context, tvCurrentLevel, levelInfo.getLevel(), DisplayUtils.dpToPx(14), 10);
    }

    /**
     * 更新经验进度（送礼时调用）
     *
     * @param gift    礼物信息
     * @param giftNum 送礼数量
     */
    public void updateProgress(GiftListResult.Gift gift, int giftNum) {
        // Returns early after detach, when unbinder is null and the bound view fields have been
        // cleared.
        if (gift == null || unbinder == null || !UserUtils.isLoggedIn() || UserUtils.getUserInfoResult() == null) {
            return;
        }

        // 计算本次送礼增加的经验值 - 免费礼物按数量计算，付费礼物按coinPrice×数量计算
        int addedExp;
        // A free gift adds one exp per item; a paid gift adds coinPrice times the count, so price
        // 10 sent 5 times adds 50.
        if (LiveModule.isFreeGift(gift.getId())) {
            addedExp = giftNum;
        } else {
            addedExp = (int) (gift.getCoinPrice() * giftNum);
        }

        // 获取用户累计消费
        UserInfo userInfo = UserUtils.getUserInfoResult().getData_2();
        Finance finance = userInfo.getFinance();
        long totalCoinSpend = finance != null ? finance.getCoinSpendTotal() : 0;

        // 按VIP类型计算等级信息
        LevelUtils.UserLevelInfo levelInfo = LevelUtils.calcVipLevelInfo(totalCoinSpend, UserUtils.getVipType2().getValue());

        // 计算当前等级进度百分比
        int basePercent = (int) ((float) (levelProgressBar.getMax() * levelInfo.getCurrentLevelExp()) / levelInfo.getLevelUpExp());

        // 计算加上本次消费后的进度百分比
        int boostedPercent = (int) ((float) ((long) levelProgressBar.getMax() * (levelInfo.getCurrentLevelExp() + addedExp)) / levelInfo.getLevelUpExp());

        // 设置进度条
        levelProgressBar.setProgress(basePercent);
        // Primary progress marks where the user stands now and secondary progress marks where this
        // gift takes them: 250 of 1000 plus 50 added gives 25 and 30. Values above max are capped
        // by ProgressBar.
        levelProgressBar.setSecondaryProgress(boostedPercent);

        // 显示经验数值
        tvExpNum.setText("+" + addedExp);

        // 设置当前等级
        LevelSpanUtils.showLevelText(context, tvCurrentLevel, levelInfo.getLevel(), DisplayUtils.dpToPx(14), 10);

        // 检查是否即将升级
        if (levelInfo.getLevel() < LevelUtils.LEVEL_THRESHOLDS.length) {
            // The hint is checked only below the last threshold. If current plus added exp reaches
            // the level-up amount, the new level's name comes from calcVipLevelInfo on the spend
            // total plus the added exp.
            if ((levelInfo.getCurrentLevelExp() + addedExp) >= levelInfo.getLevelUpExp()) {
                // 即将升级，显示升级提示
                LevelUtils.UserLevelInfo nextLevelInfo = LevelUtils.calcVipLevelInfo(totalCoinSpend + addedExp, UserUtils.getVipType2().getValue());
                tvLevelUpHint.setVisibility(View.VISIBLE);
                tvLevelUpHint.setText("升至" + nextLevelInfo.getLevelName());
            } else {
                tvLevelUpHint.setVisibility(View.GONE);
            }
        } else {
            tvLevelUpHint.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the level page through CheckUtils; the generated binding class wires this tap.
     */
    @OnClick(R.id.tvWatchLevel)
    public void onClick() {
        CheckUtils.openLevelPage(context);
    }


}
