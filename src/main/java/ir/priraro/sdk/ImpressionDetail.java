package ir.priraro.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Detail of an impression and its steps.
 */
class ImpressionDetail extends ImpressionDetailBase implements Mappable {

    /** Dictionary of Steps, key containing <c>StepName</c> value and value containing step detail. */
    Map<String, AdStep> AdSteps;

    /**
     * Defaults to false until set elsewhere.
     */
    boolean rewarded = false;

    Set<String> TargetedApps;

    /**
     * Starts at zero for a new impression detail.
     */
    int Iteration = 0;

    /**
     * Starts as an empty string rather than null.
     */
    String Cookie = "";


    /**
     * Provide step detail of the specified stepName.
     * <p>Be sure that {@link #AdSteps} contains
     * <c>StepName</c> key before using this method.</p>
     *
     * @param stepName name of the step.
     * @return step detail.
     */
    final AdStep getAdStep(final String stepName) {
        // Returns null when the name is absent, so the caller must check the key first.
        return AdSteps.get(stepName);
    }


    /**
     * Replaces each generic step with the step class for its type;
     * steps of other types are dropped.
     */
    final void specializeSteps() {

        // collect into a new map, then replace the contents
        Map<String, AdStep> adSteps = new HashMap<>();

        // Iterating while writing into a separate map avoids modifying AdSteps during its own
        // iteration.
        for (Map.Entry<String, AdStep> adStepEntry : AdSteps.entrySet()) {

            AdStep adStep = adStepEntry.getValue();

            // A null step type would throw a NullPointerException in this switch, so every step
            // must carry a type.
            switch (adStep.getStepType()) {
                case Interstitial:
                    // Each specialised step copies the shared fields, conversion and display times
                    // included, so click state is the only thing not carried over.
                    InterstitialStep interstitialStep = new InterstitialStep(adStep.StepFile, adStep.FullScreen, adStep.Orientation,
                            adStep.UnlockTimeout, adStep.UnlockGlobalTimeout, adStep.StepType, adStep.Format, adStep.Conversion,
                            adStep.NextStep, adStep.Tracking, adStep.conversionTime, adStep.displayTime);
                    adSteps.put(adStepEntry.getKey(), interstitialStep);
                    break;
                case AppStorePageLink:
                    LinkStep linkStep = new LinkStep(adStep.AlternateUrl, adStep.TargetLink, adStep.AppStorePackageName,
                            adStep.StepType, adStep.Format, adStep.Conversion, adStep.NextStep, adStep.Tracking, adStep.conversionTime,
                            adStep.displayTime);
                    adSteps.put(adStepEntry.getKey(), linkStep);
                    break;
                case Url:
                    ConfiguredAdStep urlStep = new ConfiguredAdStep(adStep.TargetLink, adStep.StepType, adStep.Format,
                            adStep.Conversion, adStep.NextStep, adStep.Tracking, adStep.conversionTime, adStep.displayTime);
                    adSteps.put(adStepEntry.getKey(), urlStep);
                    break;
                case Native:
                    ContentAdStep contentAdStep = new ContentAdStep(adStep.Icon, adStep.Headline, adStep.Description,
                            adStep.Image, adStep.CallToAction, adStep.Video, adStep.ClickLayer, adStep.StepType,
                            adStep.Format, adStep.Conversion, adStep.NextStep, adStep.Tracking, adStep.conversionTime,
                            adStep.displayTime);
                    adSteps.put(adStepEntry.getKey(), contentAdStep);
                    break;
                case MRect:
                    FileAdStep fileAdStep = new FileAdStep(adStep.StepFile, adStep.StepType, adStep.Format, adStep.Conversion,
                            adStep.NextStep, adStep.Tracking, adStep.conversionTime, adStep.displayTime);
                    adSteps.put(adStepEntry.getKey(), fileAdStep);
                    break;
                case MobileBanner:
                    BannerStep bannerStep = new BannerStep(adStep.Portrait, adStep.Landscape, adStep.StepType, adStep.Format, adStep.Conversion,
                            adStep.NextStep, adStep.Tracking, adStep.conversionTime, adStep.displayTime);
                    adSteps.put(adStepEntry.getKey(), bannerStep);
                    break;
                // Any step type not listed here is dropped; for example, of three entries where
                // one has an unlisted type, only two remain after the call.
                default:
                    break;
            }

        }

        // Clearing and refilling keeps the same map instance, so any existing references to
        // AdSteps see the specialised steps.
        AdSteps.clear();
        AdSteps.putAll(adSteps);

    }
}
