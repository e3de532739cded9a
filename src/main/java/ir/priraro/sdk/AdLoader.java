package ir.priraro.sdk;

import android.content.Context;

interface AdLoader {
    void loadAd(MagnetStepType StepType, String adUnitId, Context context, AdListener adListener, int iteration, int width, int height, boolean rewarded);
}
