package ir.priraro.sdk;

import java.util.Map;

/**
 * Device-level settings for the SDK.
 */
class DeviceConfiguration implements Mappable {

    /**
     * Each flag defaults to false when absent, as a Java boolean field.
     */
    boolean Logging;
    boolean BannerClickConfirmation;
    boolean Location;
    boolean SyncApps;

    String SyncAppsUrl;


    String InterstitialFSBG;
    String InterstitialBG;
    Map<String, String> FilePaths;

}
