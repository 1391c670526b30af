package com.normebex.audioclip;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normebex.audioclip";
  public static final String BUILD_TYPE = "release";
}
