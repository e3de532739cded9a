package ir.priraro.sdk;

import android.content.Context;

interface StepCallback {
    void showStep(MagnetStepType StepType, long conversionTime, long displayTime, ImpressionDetail impressionDetail, int unlockGlobalTime, Context context, boolean isTestMode);
}
