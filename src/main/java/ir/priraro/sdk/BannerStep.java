/*
 * Ad step that carries a portrait and a landscape AdFile next to the common step data. The
 * constructor fills fields inherited from AdStep, the Tracking list reference is kept as passed,
 * and the two getters return the files as stored.
 */
package ir.priraro.sdk;

import java.util.List;

/**
 * Ad step with a portrait and a landscape banner file
 */
final class BannerStep extends AdStep {

    BannerStep(AdFile Portrait, AdFile Landscape, MagnetStepType StepType, MagnetFormats Format, StepEvents Conversion, StepEvents NextStep, List<StepEvents> Tracking, long conversionTime, long displayTime) {
        this.Portrait = Portrait;
        this.Landscape = Landscape;

        this.StepType = StepType;
        this.Format = Format;
        this.Conversion = Conversion;
        this.NextStep = NextStep;
        this.Tracking = Tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    final AdFile getPortrait() {
        return this.Portrait;
    }

    final AdFile getLandscape() {
        return this.Landscape;
    }
}
