package com.orange.org_player_new_alone748794.huawei;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.orange.org_player_new_alone748794.qihu360";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_online";
  public static final int VERSION_CODE = 1001181024;
  public static final String VERSION_NAME = "1.01.181024";
  public static final String channel_id = "573784";
  public static final String game_id = "748794";
  public static final boolean LOG_DEBUG = false;
}
