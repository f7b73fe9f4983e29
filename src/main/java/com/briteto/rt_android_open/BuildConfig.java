package com.briteto.rt_android_open;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelneria.ghostmeebu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gamestore";
  public static final int VERSION_CODE = 1000301;
  public static final String VERSION_NAME = "1.0.3.1";
  // Field from product flavor: gamestore
  public static final String AS_HOST = "https://rt.backend-service.example/";
  public static final String CLOND_GAME_SETTING_PAGE_HTML_URL = "https://rt.backend-service.example/wap/dist27/#/contant/appviewset/viewindex?record_id=";
  public static final String HOST = "https://rt.backend-service.example/";
  public static final String HTML_URL = "https://portal.app-service.example/";
  public static final String NOT_LOGGED_IN_PAGE_HTML_URL = "https://portal.app-service.example/";
  public static final String UPDATE_INFO_URL = "https://api.app-service.example/app-manager/Software/version/get_version/ghost/app";
}
