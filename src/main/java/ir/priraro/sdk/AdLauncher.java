package ir.priraro.sdk;

/**
 * Loads an ad for the given AdBase and passes the impression or the error back to it
 */
enum AdLauncher {

    INSTANCE;

    /**
     * A new listener and ImpressionTracker are made per launch; an error goes through handleError,
     * which clears the ad's loading flag.
     */
    void launch(final AdBase adBase) {
        AdListener adListener = new AdListener() {
            @Override
            public void onImpression(ImpressionDetail impressionDetail) {
                //call the publisher listener
                adBase.onImpressionReceived(impressionDetail);
            }

            @Override
            public void onError(MagnetErrors error) {
                adBase.handleError(error);
            }
        };

        // adUnitId is read as startLoad set it.
        new ImpressionTracker().loadAd(adBase.getStepType(), adBase.adUnitId, AdBase.getAppContext(), adListener, adBase.getIteration(), adBase.adWidth, adBase.adHeight, adBase.isRewarded());
    }

}
