package com.dorronex.xblenglish;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorronex.xblenglish";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xblyy_yingyongbao";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "1.4.4";
}
