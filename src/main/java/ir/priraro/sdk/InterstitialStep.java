/*
 * Ad step for one file shown in a chosen orientation, optionally full screen, with two unlock
 * timeouts next to the common step data. The constructor fills fields inherited from AdStep, and
 * the getters return each value exactly as the caller passed it.
 */
package ir.priraro.sdk;

import java.util.List;

/**
 * Ad step showing a single file, with its orientation and unlock timeouts
 */
final class InterstitialStep extends AdStep {

    /**
     * Both unlock timeouts are stored unchecked, so zero or negative values pass straight through
     * to the getters.
     */
    InterstitialStep(AdFile StepFile, boolean FullScreen, MagnetOrientation Orientation, int UnlockTimeout, int UnlockGlobalTimeout, MagnetStepType StepType, MagnetFormats Format, StepEvents Conversion, StepEvents NextStep, List<StepEvents> Tracking, long conversionTime, long displayTime) {
        this.StepFile = StepFile;
        this.FullScreen = FullScreen;
        this.Orientation = Orientation;
        this.UnlockTimeout = UnlockTimeout;
        this.UnlockGlobalTimeout = UnlockGlobalTimeout;

        this.StepType = StepType;
        this.Format = Format;
        this.Conversion = Conversion;
        this.NextStep = NextStep;
        this.Tracking = Tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    final AdFile getStepFile() {
        return this.StepFile;
    }

    final boolean isFullScreen() {
        return this.FullScreen;
    }

    final MagnetOrientation getOrientation() {
        return this.Orientation;
    }

    final int getUnlockTimeout() {
        return this.UnlockTimeout;
    }

    final int getUnlockGlobalTimeout() {
        return this.UnlockGlobalTimeout;
    }

}
