/*
 * A step holding one file per orientation alongside the common step data; the constructor assigns
 * every argument to inherited AdStep fields, and only the portrait and landscape files get
 * accessors here.
 */
package ir.priraro.sdk;

import java.util.List;

class DualOrientationStep extends AdStep {

    DualOrientationStep(AdFile portrait, AdFile landscape, MagnetStepType stepType,
                        MagnetFormats format,
                        StepEvents conversion, StepEvents nextStepEvent, List<StepEvents> tracking,
                        long conversionTime, long displayTime) {
        this.Portrait = portrait;
        this.Landscape = landscape;
        this.StepType = stepType;
        this.Format = format;
        this.Conversion = conversion;
        this.NextStep = nextStepEvent;
        this.Tracking = tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    AdFile getPortrait() {
        return Portrait;
    }

    AdFile getLandscape() {
        return Landscape;
    }
}
