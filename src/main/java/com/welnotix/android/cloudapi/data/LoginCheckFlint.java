/*
 * Holds the login input rules and agreement settings that the server can send, with defaults kept
 * in the field initializers. Gson runs those initializers through the implicit no-arg constructor,
 * so any key the server leaves out keeps its default value. The defaults are scene type 2,
 * agreement version 1.0, an 11-digit phone number, an id of at least 1 character and a password of
 * at least 6 characters. ppLoginAgreementShow has no default and stays null when the key is
 * absent.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * All fields are plain mutable values with getters and setters, and there is no validation between
 * them; e.g. nothing checks that the minimum lengths are positive.
 */
public class LoginCheckFlint {
    /**
     * <p>Description: 检测用户输入合法性的参数</p>
     */
    
    @SerializedName("pp_login_agreement_show")
    private ArrayList<String> ppLoginAgreementShow;

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    @SerializedName("sceneType")
    private int sceneType = 2;

    public float getAgreement_version() {
        return agreement_version;
    }

    public void setAgreement_version(float agreement_version) {
        this.agreement_version = agreement_version;
    }

    @SerializedName("agreement_version")
    private float agreement_version = 1.0f;

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    @SerializedName("phoneNumberLength")
    private int phoneNumberLength = 11;

    public int getMemeNumberMinLength() {
        return memeNumberMinLength;
    }

    public void setMemeNumberMinLength(int memeNumberMinLength) {
        this.memeNumberMinLength = memeNumberMinLength;
    }

    @SerializedName("memeNumberMinLength")
    private int memeNumberMinLength = 1;

    public int getMemePasswordMinLength() {
        return memePasswordMinLength;
    }

    public void setMemePasswordMinLength(int memePasswordMinLength) {
        this.memePasswordMinLength = memePasswordMinLength;
    }

    @SerializedName("memePasswordMinLength")
    private int memePasswordMinLength = 6;

    /**
     * May return null, because the list has no initializer and Gson leaves it unset when the key
     * is missing.
     */
    public ArrayList<String> getPpLoginAgreementShow() {
        return ppLoginAgreementShow;
    }

    public void setPpLoginAgreementShow(ArrayList<String> ppLoginAgreementShow) {
        this.ppLoginAgreementShow = ppLoginAgreementShow;
    }
}
