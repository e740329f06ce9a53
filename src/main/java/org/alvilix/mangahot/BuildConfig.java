package org.alvilix.mangahot;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.alvilix.mangahot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.0.9";
  // Fields from default config.
  public static final boolean SELFUPDATE_ENABLED = false;
  public static final String SELFUPDATE_URL = "http://updates.example/v.0.3/get/mangahot/version";
  public static final String SYNC_URL = "http://203.0.113.10:5000/api/v1";
}
