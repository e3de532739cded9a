package ir.priraro.sdk;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Shared state for every ad type: listeners, container, retry counters and the loading flag.
 */
abstract class AdBase {
    /**
     * Static, so the last constructed ad's context wins for all instances.
     */
    protected static Context appContext = null;
    protected MagnetAdLoadListener loadListener;
    protected MagnetRewardListener rewardListener;
    ImpressionDetail impression;
    protected ViewGroup container;
    protected MagnetStepType stepType;
    protected boolean testMode = false;
    String adUnitId;
    protected boolean loading = false;
    protected int retryCount = 0;

    static Context getAppContext() {
        return appContext;
    }

    final MagnetStepType getStepType() {
        return this.stepType;
    }

    final int getRetryCount() {
        return this.retryCount;
    }
    
    int retries = 0;
    int maxRetries = 0;
    protected int errorCount = 0;

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setRewardListener(MagnetRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Both listeners start as empty implementations, so callbacks can be invoked without null
     * checks until the app sets its own.
     */
    protected AdBase(Context context, MagnetStepType stepType, boolean testMode) {
        appContext = context;
        this.stepType = stepType;

        this.loadListener = new MagnetAdLoadListener() {
            @Override
            public final void onReceive() {

            }

            @Override
            public final void onFail(int code, String message) {

            }

            @Override
            public final void onPreload(int step, String message) {

            }
        };

        this.rewardListener = new MagnetRewardListener() {
            @Override
            public final void onRewardSuccessful(String rewardText, String rewardDescription) {

            }

            @Override
            public final void onRewardFail(int code, String message) {

            }
        };

        this.testMode = testMode;
    }

    /**
     * Ignored while a load is in flight; loading is cleared only by handleError in the shown code.
     */
    protected final void load2(String adUnitId, ViewGroup container) {
        if (!this.loading) {
            this.loading = true;
            this.adUnitId = adUnitId;
            this.container = container;
            AdLauncher.INSTANCE.launch(this);
        }
    }

    /**
     * Renders first, then warms the web views so later interstitial steps display faster.
     */
    final void onAdShown(final ImpressionDetail impression) {
        this.impression = impression;
        
        render();

        // pre-load all webviews
        AdSessionManager.INSTANCE.preloadWebViews(impression, AdBase.appContext);
    }

    abstract void render();
    abstract void onLoadError(MagnetErrors error);

    /**
     * Resets loading so a following load2 call is accepted again, and clears the error counter.
     */
    final void handleError(MagnetErrors error) {
        loading = false;
        errorCount = 0;
        onLoadError(error);
    }

    /**
     * Posted to the main thread; one onRewardFail call is made per contained error.
     */
    final void notifyRewardFailure(final MagnetErrors error) {
        SdkUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != rewardListener && error != null) {
                    for (Errors err : error.getErrors()) {
                        rewardListener.onRewardFail(err.getCode(), err.getMessage());
                    }
                }
            }
        });
    }

    protected final boolean isVisibleToUser() {
        // Is this ad visible, can be seen?
        String km = Context.KEYGUARD_SERVICE;
        
        if(container == null) {
            return false;
        }
        
        KeyguardManager myKM = (KeyguardManager) appContext.getSystemService(km);
        // Visible only when the container is shown, the keyguard is not restricting input, and no
        // interstitial covers the screen.
        return container.isShown() && !myKM.inKeyguardRestrictedInputMode() && !AdViewFactory2.isInterstitialShown();
    }

    final boolean isTestMode()
    {
        return this.testMode;
    }

}
