/*
 * Broker record with a single integer grade read from the "grade" key, which defaults to 0 when
 * absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

public class Broker {

    /**
     * 经纪人等级
     */
    @SerializedName("grade")
    private int grade;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
