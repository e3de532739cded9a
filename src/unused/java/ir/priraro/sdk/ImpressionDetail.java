/*
 * Holds one served impression: its steps keyed by decimal step number, plus a reward flag. The
 * steps first arrive as flat AdStep records. convertSteps must run before any caller casts a step
 * to its typed form, because it replaces each record with the subclass its StepType selects. Steps
 * are chained by key, so hasNextStep finds the following one by adding one to the number.
 */
package ir.priraro.sdk;

import java.util.HashMap;
import java.util.Map;

class ImpressionDetail extends ImpressionDetailBase implements Mappable {

    /**
     * Keys are step numbers as strings, with "0" as the first step; getAdStep returns null for a
     * missing key.
     */
    private Map<String, AdStep> AdSteps;
    /**
     * Starts false and only markRewarded changes it; nothing in this class resets it.
     */
    private boolean rewarded = false;

    public void markRewarded() {
        this.rewarded = true;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    AdStep getAdStep(String stepKey) {
        return AdSteps.get(stepKey);
    }

    /**
     * Collects the typed steps in a separate map, then clears AdSteps and copies them back, so the
     * loop reads only the original flat records.
     */
    void convertSteps() {
        Map<String, AdStep> tempMap = new HashMap<String, AdStep>();
        for (Map.Entry<String, AdStep> entry : AdSteps.entrySet()) {
            AdStep value = entry.getValue();

            // Each case passes the fields its subclass needs plus the shared data: type, format,
            // conversion and next-step events, tracking list and both times. For example, an
            // Interstitial record becomes a FullScreenStep, the type the interstitial screen casts
            // to.
            switch (value.getStepType()) {
                case MobileBanner:
                    DualOrientationStep dualOrientationStep =
                            new DualOrientationStep(value.Portrait, value.Landscape, value.StepType, value.Format, value.Conversion, value.NextStep, value.Tracking, value.conversionTime, value.displayTime);//getting converted to DualOrientationStep
                    tempMap.put(entry.getKey(), dualOrientationStep);
                    break;
                case MRect:
                    AdStepImpl adStepImpl = new AdStepImpl(value.StepFile, value.StepType, value.Format, value.Conversion, value.NextStep, value.Tracking, value.conversionTime, value.displayTime);//getting converted to AdStepImpl
                    tempMap.put(entry.getKey(), adStepImpl);
                    break;
                case Url:
                    UrlStep urlStep = new UrlStep(value.TargetLink, value.StepType, value.Format, value.Conversion, value.NextStep, value.Tracking, value.conversionTime, value.displayTime);//getting converted to UrlStep
                    tempMap.put(entry.getKey(), urlStep);
                    break;
                case Interstitial:
                    FullScreenStep fullScreenStep = new FullScreenStep(value.StepFile, value.FullScreen, value.Orientation, value.UnlockTimeout,value.UnlockGlobalTimeout,value.StepType, value.Format, value.Conversion, value.NextStep, value.Tracking, value.conversionTime, value.displayTime);//getting converted to FullScreenStep
                    tempMap.put(entry.getKey(), fullScreenStep);
                    break;
                case AppStorePageLink:
                    AppStoreStep appStoreStep = new AppStoreStep(value.AlternateUrl, value.TargetLink, value.AppStorePackageName, value.StepType, value.Format, value.Conversion, value.NextStep, value.Tracking, value.conversionTime, value.displayTime);//getting converted to AppStoreStep
                    tempMap.put(entry.getKey(), appStoreStep);
                    break;
                case Native:
                    NativeAdStep nativeAdStep = new NativeAdStep(value.Icon,value.Headline,value.Description,value.Image,value.CallToAction,value.Video,value.ClickLayer,value.StepType,value.Format,value.Conversion,value.NextStep,value.Tracking,value.conversionTime,value.displayTime);
                    tempMap.put(entry.getKey(),nativeAdStep);
                    break;
                // Any other type stores nothing, so after the refill below that step is gone and
                // getAdStep returns null for its key.
                default:
                    break;
            }

        }

        AdSteps.clear();
        AdSteps.putAll(tempMap);
        tempMap = null;
    }

    /**
     * Turns the id into a number, adds one and looks that key up, so "2" checks "3". The id must
     * be a decimal integer, or Integer.valueOf throws NumberFormatException; a key mapped to null
     * counts as absent.
     */
    boolean hasNextStep(String stepID) {
        String key = Integer.valueOf(Integer.valueOf(stepID) + 1).toString();
        return AdSteps.get(key) != null;
    }
}
