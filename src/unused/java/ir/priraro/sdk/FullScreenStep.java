/*
 * An ad step built around a single file, with a full-screen flag, an orientation and two unlock
 * timeouts on top of the common step data. The constructor copies every argument into inherited
 * AdStep fields without checks, and the getters return them unchanged; type, format, events and
 * timings have no accessors here.
 */
package ir.priraro.sdk;

import java.util.List;

class FullScreenStep extends AdStep {

    FullScreenStep(AdFile stepFile,
                   boolean fullScreen,
                   MagnetOrientation orientation,
                   int unlockTimeout,
                   int unlockGlobalTimeout,
                   MagnetStepType stepType,
                   MagnetFormats format,
                   StepEvents conversion, StepEvents nextStepEvent, List<StepEvents> tracking,
                   long conversionTime, long displayTime) {
        this.StepFile = stepFile;
        this.FullScreen = fullScreen;
        this.Orientation = orientation;
        this.UnlockTimeout = unlockTimeout;
        this.UnlockGlobalTimeout = unlockGlobalTimeout;
        this.StepType = stepType;
        this.Format = format;
        this.Conversion = conversion;
        this.NextStep = nextStepEvent;
        this.Tracking = tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    AdFile getStepFile() {
        return StepFile;
    }

    boolean isFullScreen() {
        return FullScreen;
    }

    MagnetOrientation getOrientation() {
        return Orientation;
    }

    int getUnlockTimeout() {
        return UnlockTimeout;
    }

    int getUnlockGlobalTimeout() {
        return UnlockGlobalTimeout;
    }
}
