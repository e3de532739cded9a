/*
 * Receives one step's conversion with its timings, step index and rewarded flag.
 */
package ir.priraro.sdk;

import android.content.Context;

interface StepCallback {
    void sendConversion(MagnetStepType stepType, long displayTime, long conversionTime, ImpressionDetail impressionDetail, int stepIndex, Context context, boolean rewarded);
}
