/*
 * Holds a native ad step's content: icon, headline, description, image, call-to-action text, video
 * and a click-layer flag. It also holds the step type, format, events, tracking list and
 * timestamps, all stored in inherited fields. The constructor assigns them once, and the getters
 * expose what NativeAdView binds.
 */
package ir.priraro.sdk;

import java.util.List;

class NativeAdStep extends AdStep {
    NativeAdStep(AdFile icon, String headline, String description, AdFile image, String callToAction, AdFile video, boolean clickLayer,
                 MagnetStepType stepType, MagnetFormats format, StepEvents conversion, StepEvents nextStep, List<StepEvents> tracking,long conversionTime, long displayTime) {
        Icon = icon;
        Headline = headline;
        Description = description;
        Image = image;
        CallToAction = callToAction;
        Video = video;
        ClickLayer = clickLayer;
        StepType = stepType;
        Format = format;
        Conversion = conversion;
        NextStep = nextStep;
        Tracking = tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    AdFile getIcon() { return Icon; }

    String getHeadline() { return Headline; }

    String getDescription() { return Description; }

    AdFile getImage() { return Image; }

    String getCallToAction() { return CallToAction; }

    boolean isClickLayer() { return ClickLayer; }
}
