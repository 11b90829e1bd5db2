package com.quadavio.download;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quadavio.download";
  public static final String BUILD_TYPE = "oversea";
  public static final String OLAPAppId = "YOUR_OLAP_APP_ID";
  public static final String regionCode = "sg";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
}
