/*
 * Holds one ad step as a single flat record that carries the fields of every step kind; StepType
 * decides which ones matter, and ImpressionDetail.convertSteps copies those into the typed
 * subclass for that kind. Besides the received data, it keeps runtime state: a clicked flag and
 * the display and conversion times, which change only through the setters. The interstitial screen
 * reads Format and Conversion to decide when a playback event counts as a conversion.
 */
package ir.priraro.sdk;

import java.util.List;

class AdStep implements Mappable {
    protected MagnetStepType StepType;
    protected MagnetFormats Format;

    /**
     * Event that counts as this step's conversion; the interstitial screen compares each reported
     * playback event against it.
     */
    protected StepEvents Conversion;
    protected StepEvents NextStep;
    protected List<StepEvents> Tracking;
    /**
     * Runtime state rather than received data; for a clicked step the interstitial screen skips
     * the unlock wait and sends no reward notice.
     */
    protected boolean isClicked = false;
    /**
     * Written by the interstitial screen from MagnetUtils.getUnixTime when the conversion event
     * fires.
     */
    protected long conversionTime;
    protected long displayTime;
    protected AdFile Portrait;
    protected AdFile Landscape;
    protected AdFile StepFile;
    protected String TargetLink;
    protected boolean FullScreen;
    protected MagnetOrientation Orientation;
    protected int UnlockTimeout;
    protected int UnlockGlobalTimeout;
    protected String AlternateUrl;
    protected String AppStorePackageName;
    protected AdFile Icon;
    protected String Headline;
    protected String Description;
    protected AdFile Image;
    protected String CallToAction;
    protected AdFile Video;
    protected boolean ClickLayer;

    protected boolean isClicked() {
        return isClicked;
    }

    protected MagnetFormats getFormat() {
        return Format;
    }

    protected MagnetStepType getStepType() {
        return StepType;
    }

    protected long getConversionTime() {
        return conversionTime;
    }

    protected long getDisplayTime() {
        return displayTime;
    }

    protected void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    protected void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    protected void setConversionTime(long conversionTime) {
        this.conversionTime = conversionTime;
    }

    protected StepEvents getConversion() {
        return Conversion;
    }

    protected StepEvents getNextStep() {
        return NextStep;
    }
}
