package ir.priraro.sdk;

import android.content.Context;

import com.android.volley.Request;

/**
 * Entry point of the SDK: initialises it once per app start and holds its settings.
 */
public final class MagnetSDK {

    private static final Settings settings = new Settings();

    private MagnetSDK() {
    }

    public static Settings getSettings() {
        return settings;
    }

    /**
     * Sets the app uid, opens the log file (posting the last session's log), cleans the Magnet
     * folder, then asks the ad server for the initial configuration. Once it is applied, the
     * assets are downloaded, the installed apps synced and the location updated where the
     * configuration asks.
     */
    public static void initialize(Context context) {
        final Context appContext = context.getApplicationContext();
        SdkUtils.ensureAppUid(appContext);
        MagnetLogger.init(appContext);
        try {
            SdkUtils.cleanFolderIfLarge(SdkUtils.getMagnetFolder(appContext));
        } catch (Exception e) {
            Logger.logException(e);
        }

        SdkConfigLoader loader = new SdkConfigLoader();
        loader.listener = new InitialConfigListener() {
            @Override
            public void initialConfigSuccessful() {
                onConfigured(appContext);
            }

            @Override
            public void initialConfigFailed() {
                Logger.logMessage("Initial configuration failed");
            }
        };
        loader.load(appContext);
    }

    private static void onConfigured(Context context) {
        download(context, AssetUrls.logoUrl, "magnetLogo");
        download(context, AssetUrls.closeUrl, "close");
        download(context, AssetUrls.replayUrl, "replay");
        download(context, AssetUrls.soundOnUrl, "sound");
        download(context, AssetUrls.soundOffUrl, "mute");
        download(context, AssetUrls.shadowUrl, "shadow.9.png");
        download(context, AssetUrls.bannerPortraitUrl, "bannerConfirmPortrait");
        download(context, AssetUrls.bannerLandscapeUrl, "bannerConfirmLandscape");

        if (settings.syncApps) {
            AdRequestData adRequestData = new AdRequestData(context);
            VolleyManager.INSTANCE.addRequest(context, new GsonRequest<Object>(settings.syncAppsUrl, null, adRequestData,
                    new AdRequestDataResponseListener(adRequestData), new AdRequestDataErrorListener(adRequestData),
                    Request.Priority.LOW));
        }

        if (settings.location) {
            SdkUtils.requestLocationUpdate(context);
        }
    }

    private static void download(Context context, String url, String fileName) {
        try {
            SdkUtils.downloadFile(context, url, fileName, null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * What the app chooses (test mode, sound, target restriction) and what the initial
     * configuration turns on.
     */
    public static final class Settings {
        boolean logEnabled = true;
        boolean clickConfirmation = false;
        boolean location = false;
        boolean syncApps = false;
        String syncAppsUrl;
        boolean soundEnabled = true;
        private TargetRestriction targetRestriction;

        Settings() {
        }

        public void setTestMode(boolean testMode) {
            AssetUrls.testMode = testMode;
        }

        public void setSound(boolean enabled) {
            soundEnabled = enabled;
        }

        public void setTargetRestriction(TargetRestriction targetRestriction) {
            this.targetRestriction = targetRestriction;
        }

        TargetRestriction getTargetRestriction() {
            return targetRestriction;
        }
    }
}
