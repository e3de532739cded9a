package ir.priraro.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.priraro.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "magnet_android_sdk";
  public static final int VERSION_CODE = 410;
  public static final String VERSION_NAME = "magnet-android-sdk-4.1.0";
}
