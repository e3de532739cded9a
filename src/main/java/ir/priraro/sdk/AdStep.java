package ir.priraro.sdk;

import java.util.List;

/**
 * A single step of an ad.
 */
class AdStep implements Mappable {


    /**
     * Starts false and only ever becomes true through markClicked; nothing here resets it.
     */
    protected final boolean isClicked() {
        return isClicked;
    }

    protected final MagnetFormats getFormat() {
        return Format;
    }

    protected final MagnetStepType getStepType() {
        return StepType;
    }

    /**
     * Zero until setConversionTime is called, since the field is never initialised.
     */
    protected final long getConversionTime() {
        return conversionTime;
    }

    /**
     * Zero until setDisplayTime is called, since the field is never initialised.
     */
    protected final long getDisplayTime() {
        return displayTime;
    }

    /**
     * One-way: there is no method that clears the clicked flag.
     */
    protected final void markClicked() {
        isClicked = true;
    }

    protected final void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    protected final void setConversionTime(long conversionTime) {
        this.conversionTime = conversionTime;
    }

    /**
     * May be null if the step carries no conversion event; callers should check.
     */
    protected final StepEvents getConversion() {
        return Conversion;
    }

    protected final StepEvents getNextStep() {
        return NextStep;
    }

    /** Holds the type of this step. */
    protected MagnetStepType StepType;

    /** Holds the format of this item. */
    protected MagnetFormats Format;

    /** Determines conversion event for this step. */
    protected StepEvents Conversion;

    /** Determines next step event for this step. */
    protected StepEvents NextStep;


    /** Whether this step has been clicked. */
    protected boolean isClicked = false;

    /** Conversion time of this step. */
    protected long conversionTime;
    /** Display time of this step. */
    protected long displayTime;

    /** Holds tracking events for this step. */
    protected List<StepEvents> Tracking;

    // Banners
    /** Holds Portrait Image information for this item. */
    protected AdFile Portrait;
    /** Holds Landscape Image information for this item. */
    protected AdFile Landscape;


    // Interstitials and MRECTs
    /** Holds image file information for this item. */
    protected AdFile StepFile;


    // Url and app store URL items
    /** Holds target link for this item. */
    protected String TargetLink;

    // Interstitial
    protected boolean FullScreen;
    /** Holds interstitial orientation. */
    protected MagnetOrientation Orientation;
    /** Unlock timeout of this interstitial item. */
    protected int UnlockTimeout;
    /** Global unlock timeout of this interstitial item. */
    protected int UnlockGlobalTimeout;

    // link
    protected String AlternateUrl;
    /**
     * Only read when the step is specialised as an app store page link.
     */
    protected String AppStorePackageName;

    // native
    /** Holds icon information for this item. */
    protected AdFile Icon;
    /** Holds headline text for this item. */
    protected String Headline;
    /** Holds description text for this item. */
    protected String Description;
    /** Holds image information for this item. */
    protected AdFile Image;
    /** Holds call-to-action text for this item. */
    protected String CallToAction;
    /** Holds video information for this item. */
    protected AdFile Video;
    /** Holds bool value which enables full ad to be clickable for this item. */
    protected boolean ClickLayer;
}
