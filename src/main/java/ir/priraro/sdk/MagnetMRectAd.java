package ir.priraro.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

public class MagnetMRectAd extends AdBase {

    public static MagnetMRectAd create(Context context) {
        return new MagnetMRectAd(context);
    }

    private MagnetMRectAd(Context context) {
        this(context, MagnetStepType.MRect);
    }

    MagnetMRectAd(Context context, MagnetStepType stepType) {
        super(context, stepType, false);
    }

    /**
     * Only the first call of a cycle starts a load. Repeat calls only bump loadCallCount until the
     * refresh timer resets it to zero. The size pair, for example (300, 250), fills adWidth and
     * adHeight.
     */
    public void load(String adUnitId, ViewGroup container, MagnetMRectSize size) {
        loadCallCount++;
        if (loadCallCount == 1) {
            adWidth = MagnetMRectSize.Size.get(size).first;
            adHeight = MagnetMRectSize.Size.get(size).second;
            startLoad(adUnitId, container);
        }
    }

    @Override
    final void render() {
        loading = false;
        SdkUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != loadListener) {
                    loadListener.onReceive();
                }
            }
        });
        // Posted to the container so the step is shown after the container has been laid out.
        container.post(new Runnable() {
            public void run() {
                AdSessionManager.INSTANCE.showStep(container, null, impression, "0", appContext);
            }
        });

        // After the refresh interval, a banner the user can still see reloads itself. One that is
        // off screen stops, and it re-arms so that the next load call can start again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isVisibleToUser()) {
                    iteration++;
                    AdLauncher.INSTANCE.launch(MagnetMRectAd.this);
                } else {
                    loadCallCount = 0;
                }
            }
        }, impression.getRefreshInterval());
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


}
