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
     * Only the first call of a cycle starts a load. Repeat calls only bump errorCount until the
     * refresh timer resets it to zero. The size pair, for example (300, 250), fills retries and
     * maxRetries.
     */
    public void load(String adUnitId, ViewGroup container, MagnetMRectSize size) {
        errorCount++;
        if (errorCount == 1) {
            retries = MagnetMRectSize.Size.get(size).first;
            maxRetries = MagnetMRectSize.Size.get(size).second;
            load2(adUnitId, container);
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
                    retryCount++;
                    AdLauncher.INSTANCE.launch(MagnetMRectAd.this);
                } else {
                    errorCount = 0;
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
                    for (Errors errors : magnetErrors.getErrors()) {
                        loadListener.onFail(errors.getCode(),
                                errors.getMessage());
                    }
                }
            }

        });
    }


}
