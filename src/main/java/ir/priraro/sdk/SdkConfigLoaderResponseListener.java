package ir.priraro.sdk;

import com.android.volley.Response;

final class SdkConfigLoaderResponseListener implements Response.Listener {

    final SdkConfigLoader loader;

    SdkConfigLoaderResponseListener(SdkConfigLoader loader) {
        this.loader = loader;
    }

    /**
     * The response must be a DeviceConfiguration; any other type makes the cast throw.
     */
    @Override
    public final void onResponse(Object response) {

        final DeviceConfiguration configuration = (DeviceConfiguration) response;

        // Settings are applied on a new background thread, so the listener is called off the main
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // internal configuration
                MagnetSDK.getSettings().logEnabled = configuration.Logging;
                MagnetSDK.getSettings().clickConfirmation = configuration.BannerClickConfirmation;
                MagnetSDK.getSettings().location = configuration.Location;
                MagnetSDK.getSettings().syncApps = configuration.SyncApps;
                MagnetSDK.getSettings().syncAppsUrl = configuration.SyncAppsUrl;
                // urls
                AssetUrls.logoUrl = configuration.FilePaths.get("MAGNET_LOGO_PATH");
                AssetUrls.showAdUrl = configuration.FilePaths.get("SHOW_AD_IMAGE_PATH");
                AssetUrls.closeUrl = configuration.FilePaths.get("CLOSE_BUTTON_PATH");
                AssetUrls.soundOnUrl = configuration.FilePaths.get("SOUND_ICON_PATH");
                AssetUrls.soundOffUrl = configuration.FilePaths.get("MUTE_ICON_PATH");
                AssetUrls.replayUrl = configuration.FilePaths.get("REPLAY_BUTTON_PATH");
                AssetUrls.bannerPortraitUrl = configuration.FilePaths.get("BANNER_OVERLAY_PORTRAIT");
                AssetUrls.bannerLandscapeUrl = configuration.FilePaths.get("BANNER_OVERLAY_LANDSCAPE");
                // colors
                AssetUrls.blackColor = configuration.InterstitialFSBG;
                AssetUrls.dimColor = configuration.InterstitialBG;

                // The listener is optional; it is called only after all settings are applied.
                if (null != loader.listener) loader.listener.initialConfigSuccessful();
            }
        };
        new Thread(runnable).start();
    }

}
