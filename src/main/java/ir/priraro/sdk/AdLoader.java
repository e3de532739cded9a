package ir.priraro.sdk;

import android.content.Context;

interface AdLoader {
    void loadAd(MagnetStepType StepType, String adUnitId, Context context, AdListener adListener, int webviewHeight, int retries, int maxRetries, boolean isTestMode);
}
