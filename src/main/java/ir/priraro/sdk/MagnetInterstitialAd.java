/*
 * Keeps one shared interstitial ad per process: create makes it on the first call, and load starts
 * the AdBase loading for an ad unit. render, an AdBase hook, runs prepareAd, which marks the ad
 * ready at once unless step "0" is a video. For a video it first downloads the file and sets
 * adReady only when the download succeeds. Listener results are always delivered on the main
 * thread. show does nothing until adReady is true, then posts a request to AdSessionManager to
 * display step "0".
 */
package ir.priraro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ads are full-screen ads that cover the interface of an app.
 */

public class MagnetInterstitialAd extends AdBase {

    private static MagnetInterstitialAd instance;
    /**
     * Set only by prepareAd in this class and never cleared here, so after one successful load
     * show keeps working.
     */
    protected boolean adReady = false;

    /**
     * Once the instance exists, later calls ignore their context and return the same object.
     */
    public static MagnetInterstitialAd create(Context context) {
        if (instance == null)
            instance = new MagnetInterstitialAd(context, false);
        return instance;
    }

    protected MagnetInterstitialAd(Context context, boolean rewarded) {
        super(context, MagnetStepType.Interstitial, rewarded);
    }

    public void load(String adUnitId) {
        startLoad(adUnitId, null);
    }

    @Override
    void render() {
        prepareAd();
    }

    @Override
    final void onLoadError(final MagnetErrors magnetErrors) {
        SdkUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadListener && magnetErrors != null) {
                    for (Errors error : magnetErrors.getErrors()) {
                        loadListener.onFail(error.getCode(),
                                error.getMessage());
                    }
                }
            }
        });
    }

    protected final void prepareAd() {
        if (impression != null) {
            // Readiness depends only on step "0", which is cast to InterstitialStep.
            InterstitialStep interstitialStep = (InterstitialStep) impression.getAdStep("0");
            if (interstitialStep.getFormat() == MagnetFormats.Video) {
                String url = interstitialStep.getStepFile().FileUrl;
                String fileId = interstitialStep.getStepFile().FileId;
                try {
                    // For video, readiness waits for the file download; loading is cleared whether
                    // it succeeds or fails.
                    SdkUtils.downloadFile(getAppContext(), url, fileId, new RequestCallback() {
                        @Override
                        public void onSuccess() {
                            loading = false;
                            adReady = true;
                            SdkUtils.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != loadListener) {
                                        loadListener.onReceive();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final int errorCode, final String message) {
                            loading = false;
                            SdkUtils.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != loadListener) {
                                        loadListener.onFail(errorCode, message);
                                    }
                                }
                            });
                        }
                    });

                } catch (Exception ex) {
                    // An exception thrown while starting the download is logged and passed to
                    // handleError instead of the listener's onFail.
                    Logger.logMessage("Prepare");
                    Logger.logException(ex);
                    handleError(ImpressionTracker.createErrors(null));
                }
            } else {
                loading = false;
                adReady = true;
                SdkUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != loadListener) {
                            loadListener.onReceive();
                        }
                    }
                });
            }
        }
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void show() {
        // Does nothing when the ad is not ready; otherwise it posts to the main looper, so it can
        // be called from any thread.
        if (isAdReady()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdSessionManager.INSTANCE.showStep(container, null, impression, "0", appContext);
                }
            });
        }

    }

}
