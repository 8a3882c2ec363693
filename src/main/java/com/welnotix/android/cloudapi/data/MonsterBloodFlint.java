/*
 * Holds the tuning values for the monster health-bar effect, with defaults in the field
 * initializers that Gson keeps when a key is missing. The values are drain speeds for two stages,
 * a warning-flash speed, a scale between the bar and the real amount spent, and the reporting
 * window and capacity. A cooldown between bullet-comment animations is also here. All fields are
 * mutable and nothing checks their ranges.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class MonsterBloodFlint {
    /**
     * <p>Description: 设置怪兽的血条掉血速度</p>
     */

    @SerializedName("oneStage")
    private float oneStage = 0.5f;//一阶段掉血速度

    public float getAmplificationFactor() {
        return amplificationFactor;
    }

    public void setAmplificationFactor(float amplificationFactor) {
        this.amplificationFactor = amplificationFactor;
    }

    @SerializedName("amplificationFactor")
    private float amplificationFactor = 1.0f; //怪兽血条与实际花销数值的比例

    @SerializedName("towStage")
    private float towStage = 0.2f;//二阶段掉血速度

    @SerializedName("redBloodFlash")
    private float redBloodFlash = 0.1f;//血条报警闪烁速度

    @SerializedName("report_time_duration")
    private long report_time_duration = 5 * 1000;// 兽控上报的剩余时间时长  单位ms

    @SerializedName("report_max_length")
    private int report_max_length = 10; // 兽控上报的某个值的存储可以最大值


    @SerializedName("bullet_cd")
    private long bullet_cd = 100;//弹幕动画间隔为100ms

    public long getReport_time_duration() {
        return report_time_duration;
    }

    public void setReport_time_duration(long report_time_duration) {
        this.report_time_duration = report_time_duration;
    }

    public int getReport_max_length() {
        return report_max_length;
    }

    public void setReport_max_length(int report_max_length) {
        this.report_max_length = report_max_length;
    }

    public long getBullet_cd() {
        return bullet_cd;
    }

    public void setBullet_cd(long bullet_cd) {
        this.bullet_cd = bullet_cd;
    }

    public float getOneStage() {
        return oneStage;
    }

    public void setOneStage(float oneStage) {
        this.oneStage = oneStage;
    }

    public float getTowStage() {
        return towStage;
    }

    public void setTowStage(float towStage) {
        this.towStage = towStage;
    }

    public float getRedBloodFlash() {
        return redBloodFlash;
    }

    public void setRedBloodFlash(float redBloodFlash) {
        this.redBloodFlash = redBloodFlash;
    }

}
