package com.brirario.eldlogapi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirario.eldlogapi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DB_NAME = "electronicLoggingDevice.realm";
  public static final String IOSIX_KEY = "YOUR_IOSIX_KEY";
  public static final String REMOTE_HOST = "https://api.example/api/";
  public static final String REMOTE_HOST_LIVE_SERVICE = "wss://live-service.example/";
  public static final String REMOTE_HOST_USER_SERVICE = "https://user-service.example/";
}
