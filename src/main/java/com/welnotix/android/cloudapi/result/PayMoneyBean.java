/*
 * Carries an amount to pay, an extension string and a not-enough flag, and is Serializable so it
 * can be passed as a whole. getPayMoney does not return the stored amount: it returns, as a
 * double, the result of UserUtils.getCoinsShortfall applied to that amount.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.framework.utils.UserUtils;

import java.io.Serializable;

public class PayMoneyBean implements Serializable {

    private long payMoney;
    /**
     * Empty when the one-argument constructor is used; the two-argument constructor stores
     * whatever it is given, including null.
     */
    private String extentions = "";
    /**
     * Starts true, so a new bean reports "not enough" until setNotEnough(false) is called.
     */
    private boolean isNotEnough = true;

    public PayMoneyBean(long payMoney){
        this.payMoney = payMoney;
    }

    public PayMoneyBean(long payMoney,String extentions){
        this.payMoney = payMoney;
        this.extentions = extentions;
    }

    public boolean isNotEnough() {
        return isNotEnough;
    }

    public void setNotEnough(boolean notEnough) {
        isNotEnough = notEnough;
    }

    public double getPayMoney() {
        return UserUtils.getCoinsShortfall(payMoney);
    }

    public void setPayMoney(long payMoney) {
        this.payMoney = payMoney;
    }

    public String getExtentions() {
        return extentions;
    }

    public void setExtentions(String extentions) {
        this.extentions = extentions;
    }

    // a payMoney of Long.MAX_VALUE marks a network notification
    public boolean isNetNotify() {
        return payMoney == Long.MAX_VALUE;
    }

}
