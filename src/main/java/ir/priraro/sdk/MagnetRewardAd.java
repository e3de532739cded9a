package ir.priraro.sdk;

import android.content.Context;

/**
 * Rewarded interstitial: one shared instance whose listener hears the reward after a watched
 * video. With manual loading on, a loaded ad is only reported through onPreload, and its video is
 * downloaded when retrieveData is called.
 */
public class MagnetRewardAd extends MagnetInterstitialAd {

    private static MagnetRewardAd instance;
    private boolean manualLoading = false;

    public static MagnetRewardAd create(Context context) {
        if (instance == null)
            instance = new MagnetRewardAd(context);
        return instance;
    }

    public static MagnetRewardAd getInstance() {
        return instance;
    }

    private MagnetRewardAd(Context context) {
        super(context, true);
    }

    public void enableManualLoading() {
        manualLoading = true;
    }

    public void retrieveData() {
        prepareAd();
    }

    public void show(MagnetRewardListener listener) {
        setRewardListener(listener);
        show();
    }

    @Override
    void render() {
        if (!manualLoading) {
            prepareAd();
            return;
        }
        SdkUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadListener) {
                    loadListener.onPreload(impression.Iteration, impression.getCid());
                }
            }
        });
    }
}
