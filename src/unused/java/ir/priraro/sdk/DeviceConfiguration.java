/*
 * Holds device-level switches for logging, banner click confirmation and location, two
 * interstitial background strings, and a map of named asset file paths. Each path getter looks up
 * one fixed key in FilePaths and returns null when that key is absent. FilePaths itself must be
 * non-null before any of them is called, since each calls get on it directly.
 */
package ir.priraro.sdk;

import java.util.Map;

class DeviceConfiguration implements Mappable {
    boolean Logging;
    boolean BannerClickConfirmation;
    boolean Location;
    String InterstitialFSBG;
    String InterstitialBG;
    /**
     * Read only through the upper-case keys used by the getters below; entries under any other key
     * are not read in this class.
     */
    Map<String, String> FilePaths;

    boolean isLogging() {
        return Logging;
    }

    boolean isBannerClickConfirmation() {
        return BannerClickConfirmation;
    }

    public boolean isLocation(){
        return Location;
    }

    public String getInterstitialFSBG(){
        return InterstitialFSBG;
    }

    public String getInterstitialBG(){
        return InterstitialBG;
    }

    public String getMagnetLogoPath(){
        return FilePaths.get("MAGNET_LOGO_PATH");
    }
    public String getShowAdImagePath(){
        return FilePaths.get("SHOW_AD_IMAGE_PATH");
    }
    public String getCloseButtonPath(){
        return FilePaths.get("CLOSE_BUTTON_PATH");
    }
    public String getSoundIconPath(){
        return FilePaths.get("SOUND_ICON_PATH");
    }
    public String getMuteIconPath(){
        return FilePaths.get("MUTE_ICON_PATH");
    }
    public String getReplayButtonPath(){
        return FilePaths.get("REPLAY_BUTTON_PATH");
    }
    public String getBannerOverlayPortrait(){
        return FilePaths.get("BANNER_OVERLAY_PORTRAIT");
    }
    public String getBannerOverlayLandscape(){
        return FilePaths.get("BANNER_OVERLAY_LANDSCAPE");
    }

}
