/*
 * User (wealth) and star levels from coins spent: the spend total each level starts at, the
 * level a total reaches, the experience inside the level and to the next one, level names, and
 * the upgrade check between two totals.
 */
package com.welnotix.android.framework.utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.UserInfo;

public final class LevelUtils {

    private LevelUtils() {
    }

    /** Coins spent in total at which user level i starts (level 0 starts at 0). */
    public static final long[] USER_LEVEL_SPEND_TOTALS = {
            0L, 100L, 500L, 1000L, 2000L, 5000L, 10000L, 20000L, 40000L, 70000L,
            100000L, 150000L, 200000L, 300000L, 450000L, 600000L, 800000L, 1000000L, 1300000L, 1600000L,
            2000000L, 2500000L, 3000000L, 4000000L, 5000000L, 6500000L, 8000000L, 10000000L, 13000000L, 16000000L,
            20000000L, 25000000L, 30000000L, 40000000L, 50000000L, 65000000L, 80000000L, 100000000L, 130000000L, 160000000L
    };

    /** Experience (coins) needed to go from level i to level i + 1; the last level has none. */
    public static final long[] USER_LEVEL_EXPS = buildExps(USER_LEVEL_SPEND_TOTALS);

    /** Same thresholds under the names other screens use. */
    public static final long[] LEVEL_THRESHOLDS = USER_LEVEL_SPEND_TOTALS;
    public static final long[] LEVEL_TABLE = USER_LEVEL_SPEND_TOTALS;

    /** Coins a star must have earned at which star level i starts. */
    public static final long[] STAR_LEVEL_TOTALS = {
            0L, 1000L, 5000L, 20000L, 50000L, 100000L, 200000L, 500000L, 1000000L, 2000000L,
            5000000L, 10000000L, 20000000L, 50000000L, 100000000L
    };

    private static long[] buildExps(long[] totals) {
        long[] exps = new long[totals.length];
        for (int i = 0; i < totals.length - 1; i++) {
            exps[i] = totals[i + 1] - totals[i];
        }
        return exps;
    }

    /** Told whether a new total reached a higher level than the old one. */
    public interface OnUpgradeListener {
        void onUpgrade(boolean upgrade, long fromGrade, long toGrade);
    }

    /** A level reached by a total, with the progress inside it. */
    public static class LevelInfo {
        protected final int level;
        protected final long currentExp;
        protected final long levelUpExp;
        protected final long levelStart;

        public LevelInfo(int level, long currentExp, long levelUpExp, long levelStart) {
            this.level = level;
            this.currentExp = currentExp;
            this.levelUpExp = levelUpExp;
            this.levelStart = levelStart;
        }

        public int getLevel() {
            return level;
        }

        public int level() {
            return level;
        }

        public int levelIndex() {
            return level;
        }

        /** Experience gathered inside this level. */
        public long getCurrentExp() {
            return currentExp;
        }

        public long currentExp() {
            return currentExp;
        }

        public long getCurrentValue() {
            return currentExp;
        }

        public long getCurrentLevelExp() {
            return currentExp;
        }

        /** Experience this level needs in all to reach the next one (0 at the top). */
        public long getLevelUpExp() {
            return levelUpExp;
        }

        public long levelExp() {
            return levelUpExp;
        }

        public long getNextLevelExp() {
            return levelUpExp;
        }

        public long getUpgradeTarget() {
            return levelStart + levelUpExp;
        }

        /** Progress to the next level, 0-100 (100 at the top level). */
        public int getPercent() {
            if (levelUpExp <= 0) {
                return 100;
            }
            return (int) Math.min(100, currentExp * 100 / levelUpExp);
        }

        public int getSubLevel() {
            return level % 10;
        }

        public int getDigitalLevel() {
            return level;
        }

        public String getLevelName() {
            return LevelUtils.getLevelName(level);
        }
    }

    /** A user (wealth) level. */
    public static class UserLevelInfo extends LevelInfo {
        public UserLevelInfo(int level, long currentExp, long levelUpExp, long levelStart) {
            super(level, currentExp, levelUpExp, levelStart);
        }

        /** Private chat opens at wealth level 3 (below it the room's private-chat switch decides). */
        public boolean canTalkPrivately() {
            return getLevel() >= 3;
        }

        /** Longest chat input allowed (the toolbar's own default, 70, at every level). */
        public int getMaxInputLength() {
            return 70;
        }

        /** Shortest time between two room chat messages, in ms: new users wait longer. */
        public int getSendInterval() {
            int level = getLevel();
            return level < 1 ? 3000 : level < 3 ? 2000 : 1000;
        }
    }

    private static int levelOf(long[] totals, long total) {
        int level = 0;
        for (int i = 0; i < totals.length; i++) {
            if (total >= totals[i]) {
                level = i;
            } else {
                break;
            }
        }
        return level;
    }

    private static UserLevelInfo infoOf(long[] totals, long total) {
        long t = Math.max(0L, total);
        int level = levelOf(totals, t);
        long start = totals[level];
        long upExp = level < totals.length - 1 ? totals[level + 1] - start : 0L;
        return new UserLevelInfo(level, t - start, upExp, start);
    }

    // ---- user level from coins spent ----

    public static UserLevelInfo getUserLevelInfoByCoins(long coinSpendTotal) {
        return infoOf(USER_LEVEL_SPEND_TOTALS, coinSpendTotal);
    }

    public static UserLevelInfo getLevelInfo(long coinSpendTotal) {
        return getUserLevelInfoByCoins(coinSpendTotal);
    }

    public static UserLevelInfo getUserLevelInfo(long coinSpendTotal) {
        return getUserLevelInfoByCoins(coinSpendTotal);
    }

    public static UserLevelInfo getUserLevel(long coinSpendTotal) {
        return getUserLevelInfoByCoins(coinSpendTotal);
    }

    public static UserLevelInfo calcLevelInfo(long coinSpendTotal) {
        return getUserLevelInfoByCoins(coinSpendTotal);
    }

    public static UserLevelInfo fromCoins(long coinSpendTotal) {
        return getUserLevelInfoByCoins(coinSpendTotal);
    }

    public static UserLevelInfo levelInfoByCoinSpend(long coinSpendTotal) {
        return getUserLevelInfoByCoins(coinSpendTotal);
    }

    /** VIPs count as spending 20% more. */
    public static UserLevelInfo calcVipLevelInfo(long coinSpendTotal, int vipType) {
        long total = vipType > 0 ? coinSpendTotal + coinSpendTotal / 5 : coinSpendTotal;
        return getUserLevelInfoByCoins(total);
    }

    /** Same as calcVipLevelInfo with the VIP grade's code (null: no VIP). */
    public static UserLevelInfo getUserLevelInfo(long coinSpendTotal, com.welnotix.android.cloudapi.config.VipType vipType) {
        return calcVipLevelInfo(coinSpendTotal, vipType == null ? 0 : vipType.getValue());
    }

    public static int getLevelByCoin(long coinSpendTotal) {
        return levelOf(USER_LEVEL_SPEND_TOTALS, Math.max(0L, coinSpendTotal));
    }

    // ---- user level from a finance record (null counts as nothing spent) ----

    private static long spendOf(Finance finance) {
        return finance == null ? 0L : finance.getCoinSpendTotal();
    }

    public static UserLevelInfo getLevelInfo(Finance finance) {
        return getUserLevelInfoByCoins(spendOf(finance));
    }

    public static UserLevelInfo getUserLevelInfo(Finance finance) {
        return getUserLevelInfoByCoins(spendOf(finance));
    }

    public static UserLevelInfo getWealthLevel(Finance finance) {
        return getUserLevelInfoByCoins(spendOf(finance));
    }

    public static UserLevelInfo levelInfoByFinance(Finance finance) {
        return getUserLevelInfoByCoins(spendOf(finance));
    }

    // ---- level icons (drawable resources the level spans draw) ----

    /** One digital level icon per user level (the span writes the number over it). */
    public static final int[] DIGITAL_LEVEL_RES_IDS = fill(USER_LEVEL_SPEND_TOTALS.length, R.drawable.icon_level_digital);

    private static int[] fill(int count, int resId) {
        int[] ids = new int[count];
        java.util.Arrays.fill(ids, resId);
        return ids;
    }

    public static int getUserLevelResId(int level) {
        return R.drawable.icon_level_user;
    }

    public static int getStarLevelResId(int level, boolean colorful) {
        return colorful ? R.drawable.icon_level_star_colorful : R.drawable.icon_level_star;
    }

    /** A numbered level icon is its own resource. */
    public static int getNumberedLevelResId(int resId) {
        return resId;
    }

    /** Style 1 is the dark variant. */
    public static int getDigitalLevelResId(int level, int style) {
        return style == 1 ? R.drawable.icon_level_digital_dark : DIGITAL_LEVEL_RES_IDS[Math.max(0, Math.min(level, DIGITAL_LEVEL_RES_IDS.length - 1))];
    }

    public static int getGuildLevelResId(int level) {
        return R.drawable.icon_level_guild;
    }

    // ---- user level of a profile (null counts as nothing spent) ----

    public static UserLevelInfo getLevelInfo(UserInfo userInfo) {
        return getLevelInfo(userInfo == null ? null : userInfo.getFinance());
    }

    /** The level number of a profile, as the long the level windows are compared with. */
    public static long getUserLevel(UserInfo userInfo) {
        return getLevelInfo(userInfo).getLevel();
    }

    // ---- star level from coins earned ----

    public static UserLevelInfo getStarLevel(long coinTotal) {
        return infoOf(STAR_LEVEL_TOTALS, coinTotal);
    }

    public static UserLevelInfo getStarLevelInfo(long coinTotal) {
        return getStarLevel(coinTotal);
    }

    public static String getStarLevelText(long level) {
        return "S" + level;
    }

    /** "Lv.12"-style name of a user level. */
    public static String getLevelName(int level) {
        return "Lv." + level;
    }

    public static String getLevelName(long level) {
        return getLevelName((int) level);
    }

    /**
     * Tells the listener whether the new total reached a higher level than the old one and
     * returns the same answer.
     */
    public static boolean checkUpgrade(long oldCoinSpendTotal, long newCoinSpendTotal, OnUpgradeListener listener) {
        int from = getLevelByCoin(oldCoinSpendTotal);
        int to = getLevelByCoin(newCoinSpendTotal);
        boolean upgrade = to > from;
        if (listener != null) {
            listener.onUpgrade(upgrade, from, to);
        }
        return upgrade;
    }

    /**
     * After a user-info refresh: when the wealth level went up from the old result to the new one,
     * tells the screens through ISSUE_LEVEL_UP with the new level.
     */
    public static void checkLevelChange(com.welnotix.android.cloudapi.result.UserInfoResult oldResult,
                                        com.welnotix.android.cloudapi.result.UserInfoResult newResult) {
        if (oldResult == null || newResult == null || oldResult.getData() == null || newResult.getData() == null) return;
        long oldLevel = getLevelInfo(oldResult.getData().getFinance()).getLevel();
        long newLevel = getLevelInfo(newResult.getData().getFinance()).getLevel();
        if (newLevel > oldLevel) {
            com.welnotix.android.framework.control.observer.DataChangeNotification.getInstance().notifyDataChanged(
                    com.welnotix.android.framework.control.observer.IssueKey.ISSUE_LEVEL_UP, newLevel);
        }
    }

    /** The wealth level of a user (from the user's finance). */
    public static UserLevelInfo getLevelInfoOfUser(com.welnotix.android.cloudapi.data.UserInfo userInfo) {
        return getLevelInfo(userInfo == null ? null : userInfo.getFinance());
    }
}
