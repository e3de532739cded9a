/*
 * Ad step that targets a link, holding an alternate URL and an app store package name next to the
 * common step data; the constructor fills fields inherited from AdStep and the getters return them
 * unchanged.
 */
package ir.priraro.sdk;

import java.util.List;

/**
 * Ad step that points to a link, with an alternate URL and an app store package name
 */
final class LinkStep extends AdStep {

    /**
     * The strings are stored as given, with no checks, so any of them may be null.
     */
    LinkStep(String AlternateUrl, String TargetLink, String AppStorePackageName, MagnetStepType StepType, MagnetFormats Format, StepEvents Conversion, StepEvents NextStep, List<StepEvents> Tracking, long conversionTime, long displayTime) {
        this.AlternateUrl = AlternateUrl;
        this.TargetLink = TargetLink;
        this.AppStorePackageName = AppStorePackageName;

        this.StepType = StepType;
        this.Format = Format;
        this.Conversion = Conversion;
        this.NextStep = NextStep;
        this.Tracking = Tracking;
        this.conversionTime = conversionTime;
        this.displayTime = displayTime;
    }

    final String getAlternateUrl() {
        return this.AlternateUrl;
    }

    final String getTargetLink() {
        return this.TargetLink;
    }

    final String getAppStorePackageName() {
        return this.AppStorePackageName;
    }

}
