/*
 * Holds the shared state of one ad and drives its load cycle. startLoad accepts a request only
 * while no load is running, records the ad unit and container, and hands the ad to AdLauncher. A
 * received impression goes through onImpressionReceived, which stores it, lets the subclass
 * render, and then preloads its web views. A failure goes through handleError, which reopens
 * loading before the subclass's onLoadError runs. The listeners start as empty implementations, so
 * callbacks have a target until a caller replaces them.
 */
package ir.priraro.sdk;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.ViewGroup;

abstract class AdBase {
    /**
     * Static, so each constructor call replaces the context that every instance and getAppContext
     * see.
     */
    protected static Context appContext = null;
    protected MagnetAdLoadListener loadListener;
    protected MagnetRewardListener rewardListener;
    ImpressionDetail impression;
    protected ViewGroup container;
    protected MagnetStepType stepType;
    protected boolean rewarded = false;
    String adUnitId;
    protected boolean loading = false;
    protected int iteration = 0;

    static Context getAppContext() {
        return appContext;
    }

    final MagnetStepType getStepType() {
        return this.stepType;
    }

    final int getIteration() {
        return this.iteration;
    }
    
    int adWidth = 0;
    int adHeight = 0;
    protected int loadCallCount = 0;

    public void setAdLoadListener(MagnetAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setRewardListener(MagnetRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    protected AdBase(Context context, MagnetStepType stepType, boolean rewarded) {
        appContext = context;
        this.stepType = stepType;

        // Empty defaults keep a listener present until a caller sets another one, which may be
        // null; notifyRewardFailure checks for null, and RewardSuccessTask also checks for null.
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

        this.rewarded = rewarded;
    }

    /**
     * Ignored while a load is in flight, until loading is cleared again.
     */
    protected final void startLoad(String adUnitId, ViewGroup container) {
        if (!this.loading) {
            this.loading = true;
            this.adUnitId = adUnitId;
            this.container = container;
            // The ad unit and container are stored before launch, so the launcher can read them
            // from this object.
            AdLauncher.INSTANCE.launch(this);
        }
    }

    final void onImpressionReceived(final ImpressionDetail impression) {
        this.impression = impression;
        
        // render runs after the impression field is set and before the preload, so the subclass
        // can use the impression as soon as it is called.
        render();

        // pre-load all webviews
        AdSessionManager.INSTANCE.preloadWebViews(impression, AdBase.appContext);
    }

    abstract void render();
    abstract void onLoadError(MagnetErrors error);

    /**
     * Resets loading so a following startLoad call is accepted again, and clears the error counter.
     */
    final void handleError(MagnetErrors error) {
        loading = false;
        loadCallCount = 0;
        onLoadError(error);
    }

    final void notifyRewardFailure(final MagnetErrors error) {
        // Posted to the main thread; one onRewardFail call is made for each entry in
        // error.getErrors(), and a null listener or null error reports nothing.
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
        if(container == null) {
            return false;
        }
        
        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Counts as visible only if the container is on screen, the keyguard is not restricting
        // input, and AdStepLauncher has no interstitial marked as shown.
        return container.isShown() && !keyguardManager.inKeyguardRestrictedInputMode() && !AdStepLauncher.isInterstitialShown();
    }

    final boolean isRewarded()
    {
        return this.rewarded;
    }

}
