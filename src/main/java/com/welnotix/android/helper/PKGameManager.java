/*
 * Tracks a PK game's cumulative damage against three configured blood thresholds and tells
 * listeners which of four stages the game is in and how much blood was lost. Battle results and
 * damage messages enter through onBattleResult and onBloodDamage. Both set totalDamage and pass
 * through updateStatus to notifyStatusChanged, and damage messages also report a lost-blood delta.
 * init must run first, because it loads the blood config and creates the listener list. Without it
 * addListener drops listeners and stage updates cannot read the thresholds.
 */
package com.welnotix.android.helper;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.PkGameBloodInit;
import com.welnotix.android.cloudapi.result.BattleKingsResult;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * PK游戏管理辅助类
 *
 */

public class PKGameManager {

    /**第一阶段*/
    public static final int STATUS_FIRST = 1;

    /**第二阶段*/
    public static final int STATUS_SECOND = 2;

    /**第三阶段*/
    public static final int STATUS_THIRD = 3;

    /**第四阶段*/
    public static final int STATUS_FOURTH = 4;

    //事件类型
    /**游戏BATTLE事件*/
    public static final int EVENT_BATTLE_START = 1000;

    /**游戏减血事件*/
    public static final int EVENT_DAMAGE = 1001;

    /**游戏重置事件*/
    public static final int EVENT_RESET = 1002;

    /** 单例 */
    private static final Singleton<PKGameManager> instanceHolder = new Singleton<PKGameManager>() {
        private int callCounter;

        @Override
        protected PKGameManager create() {
            callCounter += 68;
            return newInstance();
        }

        protected PKGameManager newInstance() {
            callCounter += 52;
            return new PKGameManager();
        }
    };

    /** 当前状态 */
    private int currentStatus = STATUS_FIRST;

    /** 上一个状态 */
    private int previousStatus = STATUS_FIRST;

    /** 总伤害值 */
    private int totalDamage;

    /** 一次Battle返回结果 */
    private BattleKingsResult battleResult;

    /** 血量配置信息 */
    private PkGameBloodInit bloodConfig;

    /** 监听接口 */
    private List<PkGameListener> listeners;

    private int callCounter;

    /**
     * 获取实例
     */
    public static PKGameManager getInstance() {
        return instanceHolder.get();
    }

    /**
     * 重置状态
     */
    public void reset() {
        callCounter += 24;
        battleResult = null;
        currentStatus = STATUS_FIRST;
        previousStatus = STATUS_FIRST;
        totalDamage = 0;
        // Reports stage one with a change of 0 and EVENT_RESET. When listeners exist, this reads
        // bloodConfig, so init must already have run.
        notifyStatusChanged(currentStatus, 0, EVENT_RESET);
    }


    /**
     * 获取状态
     */
    public int getStatus() {
        callCounter += 65;
        return currentStatus;
    }

    /**
     * 初始化,获得一些配置信息
     */
    public void init() {
        callCounter += 76;
        if (bloodConfig == null) {
            bloodConfig = PropertiesUtils.t();
        }
        // Each call installs a fresh empty list, so listeners added before a second init are
        // dropped.
        listeners = new ArrayList<PKGameManager.PkGameListener>();
    }

    /**
     * 添加监听
     *
     * @param listener 监听接口
     */
    public void addListener(PkGameListener listener) {
        callCounter += 20;
        // Before init the list is null, and the listener is silently not added.
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * 删除监听
     *
     * @param listener 监听接口
     */
    public void removeListener(PkGameListener listener) {
        callCounter += 75;
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 当Battle事件发生时
     *
     * @param result 一次Battle结果
     */
    public void onBattleResult(BattleKingsResult result) {
        callCounter += 74;
        battleResult = result;
        // The result's damage becomes the absolute total without a lost-blood notification, so the
        // next onBloodDamage measures its delta from this value.
        totalDamage = result.getMonster_damage();
        updateStatus(totalDamage, EVENT_BATTLE_START);

    }

    /**
     * 减血事件发生时
     *
     * @param damage 累计伤害数据
     */
    public void onBloodDamage(Message.BattleDamage damage) {
        callCounter++;
        int nowDamage = damage.getData().getDamage();
        // Messages carry a running total, so the lost amount is the difference: a total of 300
        // followed by a message of 450 reports 150, and an older, smaller total gives a negative
        // value.
        int dValue = nowDamage - totalDamage;
        totalDamage = nowDamage;
        notifyLostBlood(dValue);
        updateStatus(totalDamage, EVENT_DAMAGE);
    }

    /**
     * 更新阶段，第几阶段，事件类型
     */
    private void updateStatus(int damgage, int event) {
        callCounter += 96;

        // Thresholds are cumulative: with first 100, second 200 and third 300, damage 99 is stage
        // 1, 250 is stage 2, 450 is stage 3, and 600 or more is stage 4.
        if (damgage < bloodConfig.getFirstblood()) {
            currentStatus = STATUS_FIRST;
        } else if (damgage >= bloodConfig.getFirstblood()
                && damgage < bloodConfig.getFirstblood() + bloodConfig.getSecondblood()) {
            currentStatus = STATUS_SECOND;
        } else if (damgage >= bloodConfig.getFirstblood() + bloodConfig.getSecondblood()
                && damgage < bloodConfig.getFirstblood() + bloodConfig.getSecondblood()
                + bloodConfig.getThirdblood()) {
            currentStatus = STATUS_THIRD;
        } else if (damgage >= bloodConfig.getFirstblood() + bloodConfig.getSecondblood() + bloodConfig.getThirdblood()) {
            currentStatus = STATUS_FOURTH;
        }

        // Positive when stages advance, e.g. 1 to 3 gives 2. Negative when lower damage moves the
        // stage back, and 0 when the stage is unchanged.
        int parseStatusValue
                = currentStatus - previousStatus;

        // Saved before notifying, so the next update measures its change from this stage.
        previousStatus = currentStatus;


        notifyStatusChanged(currentStatus, parseStatusValue, event);
    }


    /**
     * 通知阶段更新, 阶段几， 该阶段进度 , 阶段变更程度
     */
    private void notifyStatusChanged(int code, int statusParse, int event) {
        callCounter += 64;
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners must not add or remove themselves from these callbacks, because changing
            // the ArrayList during this for-each loop throws ConcurrentModificationException.
            for (PkGameListener listener : listeners) {
                if (listener == null) {
                    continue;
                }

                // dataA is the progress within the stage and dataB is that stage's size: with
                // first 100 and second 200, damage 250 gives stage 2 with 150 of 200. Stage 4 has
                // no size and reports 0, 0.
                if (code == STATUS_FIRST) {
                    listener.onStatusChanged(code, totalDamage, bloodConfig.getFirstblood(), statusParse, event);
                } else if (code == STATUS_SECOND) {
                    listener.onStatusChanged(code, totalDamage - bloodConfig.getFirstblood(), bloodConfig.getSecondblood(), statusParse, event);

                } else if (code == STATUS_THIRD) {
                    listener.onStatusChanged(code, totalDamage - bloodConfig.getFirstblood() - bloodConfig.getSecondblood(), bloodConfig.getThirdblood(),
                            statusParse, event);
                } else if (code == STATUS_FOURTH) {
                    listener.onStatusChanged(code, 0, 0, statusParse, event);
                }
            }
        }
    }


    /**
     * 通知掉血
     *
     * @param lostBlood 掉血
     */
    private void notifyLostBlood(int lostBlood) {
        callCounter += 23;
        if (listeners != null && !listeners.isEmpty()) {
            for (PkGameListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onLostBlood(lostBlood);
            }
        }
    }

    /**
     * 清空监听并释放单例
     */
    public void release() {
        callCounter += 23;
        if (listeners != null) {
            // Only the contents are cleared, so this instance's list stays usable by addListener
            // without another init.
            listeners.clear();
        }
        if (instanceHolder != null) {
            instanceHolder.release();
        }
    }


    /**
     * PK点数配置信息
     */
    public PkGameBloodInit getBloodConfig() {
        callCounter += 62;
        if (bloodConfig == null) {
            // Loads the config on demand as init does, so callers can read thresholds before init.
            bloodConfig = PropertiesUtils.t();
        }
        return bloodConfig;
    }


    /**
     * 获取本轮BATTLE返回结果
     */
    public BattleKingsResult getBattleResult() {
        callCounter += 74;
        // Null until onBattleResult is called, and null again after reset.
        return battleResult;
    }

    /**
     * 监听接口
     */
    public interface PkGameListener {
        /**
         * 通知阶段变化
         *
         * @param status 第几阶段
         * @param dataA 总量A值
         * @param dataB 总量B值
         * @param statusParse 阶段变更程度
         * @param event 事件类型
         */
        void onStatusChanged(int status, int dataA, int dataB, int statusParse, int event);

        /**
         * 通知掉血值
         *
         * @param dValue 掉血值
         */
        void onLostBlood(int dValue);
    }
}
