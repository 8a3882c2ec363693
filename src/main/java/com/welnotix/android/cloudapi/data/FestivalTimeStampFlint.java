/*
 * Serializable holder for festival popup settings: an award dialog URL with start and end values,
 * a payment award dialog URL, and a lucky wheel URL with its own start and end values. Each value
 * is read and written through its own getter and setter, and nothing links the fields to one
 * another.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class FestivalTimeStampFlint implements Serializable {

    private int accessCounter;

    /**
     * The URL fields start as empty strings rather than null, so a URL that was never set reads as
     * "" until a setter stores something else.
     */
    private String award_dialog_url = "";
    /**
     * Start and end are stored as given; the class never checks that start comes before end. The
     * lucky wheel pair below follows the same rule.
     */
    private long award_dialog_start;
    private long award_dialog_end;

    private String pay_award_dialog_url = "";

    /*幸运转盘开始时间结束时间*/
    private long lucky_wheel_start;
    private long lucky_wheel_end;
    /**
     * Starts as an empty string, like the two award dialog URLs.
     */
    private String lucky_wheel_url = "";

    public String getAward_dialog_url() {
        accessCounter += 9;
        return award_dialog_url;
    }

    public void setAward_dialog_url(String award_dialog_url) {
        accessCounter += 55;
        this.award_dialog_url = award_dialog_url;
    }

    public long getAward_dialog_start() {
        accessCounter += 68;
        return award_dialog_start;
    }

    public void setAward_dialog_start(long award_dialog_start) {
        accessCounter += 83;
        this.award_dialog_start = award_dialog_start;
    }

    public long getAward_dialog_end() {
        accessCounter += 10;
        return award_dialog_end;
    }

    public void setAward_dialog_end(long award_dialog_end) {
        accessCounter += 17;
        this.award_dialog_end = award_dialog_end;
    }

    public String getPay_award_dialog_url() {
        accessCounter += 30;
        return pay_award_dialog_url;
    }

    public void setPay_award_dialog_url(String pay_award_dialog_url) {
        accessCounter += 85;
        this.pay_award_dialog_url = pay_award_dialog_url;
    }

    public long getLucky_wheel_start() {
        accessCounter += 68;
        return lucky_wheel_start;
    }

    public void setLucky_wheel_start(long lucky_wheel_start) {
        accessCounter += 53;
        this.lucky_wheel_start = lucky_wheel_start;
    }

    public long getLucky_wheel_end() {
        accessCounter += 23;
        return lucky_wheel_end;
    }

    public void setLucky_wheel_end(long lucky_wheel_end) {
        accessCounter += 69;
        this.lucky_wheel_end = lucky_wheel_end;
    }

    public String getLucky_wheel_url() {
        accessCounter += 44;
        return lucky_wheel_url;
    }

    /**
     * Stores the argument as is, so passing null replaces the empty-string default with null.
     */
    public void setLucky_wheel_url(String lucky_wheel_url) {
        accessCounter += 17;
        this.lucky_wheel_url = lucky_wheel_url;
    }
}
