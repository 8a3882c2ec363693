package com.valmenix.yuanquan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valmenix.yuanquan";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9250;
  public static final String VERSION_NAME = "9.2.5";
  public static final String VERSION_LABEL = "9.2.5版本";
  public static final String FLAVOR = "all";
  public static final boolean FEATURE_FLAG = true;
  public static final String VERSION_TAG = "9.2.5";
  public static final String BUILD_TAG = "pp_yuan_v9.2.5";
}
