/*
 * Fetches remote SDK configuration on a background thread and applies it to process-wide state.
 * startThread runs run at most once per instance; run POSTs the request built in the constructor
 * as JSON, parses the reply into a DeviceConfiguration, copies its switches into MagnetSDK
 * settings and its asset addresses into static AdDefaults fields, then tells the listener. Missing
 * network, a non-200 status or any exception while fetching or applying ends with
 * initialConfigFailed on the listener, if one was given.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class fetches the initial device configuration
 */
class InitialConfigFetcher implements Runnable {
    private Context context;
    private InitialConfigListener listener;
    private MagnetAdRequestObjectExtended req;
    private String threadName = "Get initial configuration";
    private Thread thread;

    InitialConfigFetcher(Context context, InitialConfigListener listener) {
        this.context = context;
        this.listener = listener;
        // The request is built once here from an empty string and the MobileBanner type, then
        // wrapped in the extended form that run serializes.
        ImpressionRequest impressionRequest = new ImpressionRequest.Builder(context, "", MagnetStepType.MobileBanner, false).build();
        req = new MagnetAdRequestObjectExtended(impressionRequest);
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL("http://srv.adnetwork.example/api/ads/v2/android/InitialConfiguration");
            // Without connectivity no connection is opened and failure is reported straight away.
            if (MagnetUtils.isNetworkAvailable(context)) {

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");

                String reqJson = new Gson().toJson(req);

                OutputStream out = urlConnection.getOutputStream();
                // getBytes encodes with the platform default charset.
                out.write(reqJson.getBytes());
                out.flush();
                // Any status other than 200 becomes an IOException so it takes the same failure
                // path as network errors.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Initial config -> response code: " + urlConnection.getResponseCode());
                }

                InputStream in = urlConnection.getInputStream();
                if (null != in) {
                    InputStreamReader reader = new InputStreamReader(in);
                    // A malformed body makes Gson throw, and an empty one leaves config null so
                    // the next line throws; both end in the generic catch and report failure.
                    DeviceConfiguration config = new Gson().fromJson(reader, DeviceConfiguration.class);

                    MagnetSDK.getSettings().setLogging(config.isLogging());
                    MagnetSDK.getSettings().setBannerClickConfirmation(config.isBannerClickConfirmation());
                    MagnetSDK.getSettings().setLocation(config.isLocation());

                    AdDefaults.logoUrl = config.getMagnetLogoPath();
                    AdDefaults.showAdIconUrl = config.getShowAdImagePath();
                    AdDefaults.closeIconUrl = config.getCloseButtonPath();
                    AdDefaults.soundOnIconUrl = config.getSoundIconPath();
                    AdDefaults.soundOffIconUrl = config.getMuteIconPath();
                    AdDefaults.replayIconUrl = config.getReplayButtonPath();
                    // These two overlay addresses are what ConfirmBannerView falls back to when no
                    // local overlay file exists.
                    AdDefaults.bannerPortraitConfirmUrl = config.getBannerOverlayPortrait();
                    AdDefaults.bannerLandscapeConfirmUrl = config.getBannerOverlayLandscape();
                    AdDefaults.opaqueBlack = config.getInterstitialFSBG();
                    AdDefaults.translucentBlack = config.getInterstitialBG();

                    if (listener != null) listener.initialConfigSuccessful();

                } else {
                    throw new IOException();
                }

            } else {
                if (listener != null) listener.initialConfigFailed();
            }
        } catch (MalformedURLException e) {
            Logger.logException(e);
            if (listener != null) listener.initialConfigFailed();
        } catch (IOException e) {
            Logger.logException(e);
            if (listener != null) listener.initialConfigFailed();
        } catch (Exception e) {
            Logger.logException(e);
            if (listener != null) listener.initialConfigFailed();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    void startThread() {
        // Guards against a second start: once a thread exists, calling again does nothing, so one
        // instance fetches at most once.
        if (thread == null) {
            thread = new Thread(this, threadName);
            thread.start();
        }
    }
}
