/*
 * Contract for loading one ad step with its size, iteration and rewarded flag.
 */
package ir.priraro.sdk;

import android.content.Context;

interface AdLoader {
    void loadAd(MagnetStepType stepType, String adUnitId, Context context, AdListener adListener, int iteration, int width, int height, boolean rewarded);
}
