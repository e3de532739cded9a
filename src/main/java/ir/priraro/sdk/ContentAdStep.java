/*
 * Holds a native ad's content (icon, headline, description, image, call to action, video)
 * alongside the step fields it inherits. The constructor only assigns and the getters return
 * fields as stored, so a null headline, description or call to action reaches
 * ViewBinder.setTextOrClear and leaves that view empty.
 */
package ir.priraro.sdk;

import java.util.List;

final class ContentAdStep extends AdStep {

    ContentAdStep(
        AdFile icon,
        String headline,
        String description,
        AdFile image,
        String callToAction,
        AdFile video,
        boolean clickLayer,
        MagnetStepType stepType,
        MagnetFormats stepFormat,
        StepEvents conversionEvent,
        StepEvents nextEvent,
        List<StepEvents> trackingEvents,
        long conversionTime,
        long displayTime
    ) {
        Icon = icon;
        Headline = headline;
        Description = description;
        Image = image;
        CallToAction = callToAction;
        Video = video;
        ClickLayer = clickLayer;
        StepType = stepType;
        Format = stepFormat;
        Conversion = conversionEvent;
        NextStep = nextEvent;
        Tracking = trackingEvents;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    final AdFile getIcon() {
        return Icon;
    }

    final String getHeadline() {
        return Headline;
    }

    final String getDescription() {
        return Description;
    }

    final AdFile getImage() {
        return Image;
    }

    final String getCallToAction() {
        return CallToAction;
    }

    /**
     * When true the whole container takes clicks, so AdStepView does not put a listener on the
     * call-to-action view.
     */
    final boolean isClickLayer() {
        return ClickLayer;
    }

}
