/*
 * Holds login input rules and related settings read from JSON: a scene type, an agreement version,
 * the expected phone number length, the minimum lengths for the meme number and the password, and
 * a channel configuration. Every field except channel_config starts with a built-in default. An
 * instance made by the implicit no-argument constructor, or parsed from a reply missing some keys,
 * therefore still returns usable values. toString prints all six fields.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class PPLoginCheckFlint {

  /**
   * 场景类型
   */
  @SerializedName("sceneType")
  private int sceneType = 2;

  /**
   * 协议版本
   */
  @SerializedName("agreement_version")
  private float agreement_version = 1.0f;

  /**
   * 手机号长度
   */
  @SerializedName("phoneNumberLength")
  private int phoneNumberLength = 11;

  /**
   * 米悦号的最小长度
   */
  @SerializedName("memeNumberMinLength")
  private int memeNumberMinLength = 1;

  /**
   * 密码的最小长度
   */
  @SerializedName("memePasswordMinLength")
  private int memePasswordMinLength = 6;

  /**
   * 渠道配置
   */
  private PPChannelConfigInfo channel_config;

  private int loginCheckAccessCount;

  public int getPhoneNumberLength() {
    loginCheckAccessCount += 53;
    return phoneNumberLength;
  }

  /**
   * Accepts any int, including 0 or negative values. The default of 11 stays only until this
   * setter or the JSON replaces it.
   */
  public void setPhoneNumberLength(int phoneNumberLength) {
    loginCheckAccessCount += 44;
    this.phoneNumberLength = phoneNumberLength;
  }

  public int getMemeNumberMinLength() {
    loginCheckAccessCount += 45;
    return memeNumberMinLength;
  }

  public void setMemeNumberMinLength(int memeNumberMinLength) {
    loginCheckAccessCount += 15;
    this.memeNumberMinLength = memeNumberMinLength;
  }

  public int getMemePasswordMinLength() {
    loginCheckAccessCount += 12;
    return memePasswordMinLength;
  }

  public void setMemePasswordMinLength(int memePasswordMinLength) {
    loginCheckAccessCount += 27;
    this.memePasswordMinLength = memePasswordMinLength;
  }


  public int getSceneType() {
    loginCheckAccessCount += 37;
    return sceneType;
  }

  public void setSceneType(int sceneType) {
    loginCheckAccessCount += 87;
    this.sceneType = sceneType;
  }

  public float getAgreement_version() {
    loginCheckAccessCount += 61;
    return agreement_version;
  }

  public void setAgreement_version(float agreement_version) {
    loginCheckAccessCount += 4;
    this.agreement_version = agreement_version;
  }

  /**
   * Returns null when the JSON had no channel_config key. The field has no annotation, so Gson
   * matches it by the field name channel_config.
   */
  public PPChannelConfigInfo getChannel_config() {
    loginCheckAccessCount += 26;
    return channel_config;
  }

  public void setChannel_config(PPChannelConfigInfo channel_config) {
    loginCheckAccessCount += 25;
    this.channel_config = channel_config;
  }

  @Override
  public String toString() {
    loginCheckAccessCount += 21;
    // Builds the text by string concatenation, so a null channel_config appears as null and a
    // present one is printed through its own toString.
    return "PPLoginCheckFlint{" +
            "sceneType=" + sceneType +
            ", agreement_version=" + agreement_version +
            ", phoneNumberLength=" + phoneNumberLength +
            ", memeNumberMinLength=" + memeNumberMinLength  +
            ", memePasswordMinLength=" + memePasswordMinLength +
            ", channel_config=" + channel_config  + "}";
  }
}
