/*
 * An AdStep whose constructor fills the inherited step fields in one call: target link, step type,
 * format, conversion and next-step events, tracking events, and the conversion and display times.
 * getTargetLink reads the link back.
 */
package ir.priraro.sdk;

import java.util.List;

final class ConfiguredAdStep extends AdStep {

    ConfiguredAdStep(String targetLink, MagnetStepType stepType, MagnetFormats format, StepEvents conversion,
                     StepEvents nextStep, List<StepEvents> tracking, long conversionTime, long displayTime) {
        TargetLink = targetLink;
        StepType = stepType;
        Format = format;
        Conversion = conversion;
        NextStep = nextStep;
        Tracking = tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    final String getTargetLink() {
        return TargetLink;
    }
}
