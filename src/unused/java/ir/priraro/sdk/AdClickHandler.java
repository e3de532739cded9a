/*
 * Singleton that turns a click on an ad step into a conversion report and, where the step allows,
 * shows the following step; handleClick runs sendClickEvent before openNextStep. Step keys must be
 * decimal integer text, since neighbouring steps are found by adding or subtracting one.
 * Impressions are registered with addImpression and looked up by cid under lock.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

enum AdClickHandler {
	INSTANCE;

	boolean clickInProgress = false;
	Object lock = new Object();

	/**
	 * Created with LruImpressionCache(10) in the constructor; after that, each access holds lock.
	 */
	private Map<String, ImpressionDetail> impressions = null;

	AdClickHandler() {
		impressions = new LruImpressionCache(10);
	}

	void handleClick(ImpressionDetail impression, String stepKey, Context context) {

		Logger.logDebug("Ad SDK", "Handle click");
		sendClickEvent(impression, stepKey, context);
		openNextStep(impression, stepKey, context);
	}

	void openNextStep(ImpressionDetail impression, String stepKey, Context context) {
		if (MagnetUtils.isNetworkAvailable(context)
				&& impression.hasNextStep(stepKey)
				&& !impression.getAdStep(stepKey).getNextStep()
						.equals(StepEvents.None)) {
			// Key "2" gives "3"; a key that isn't an integer makes Integer.valueOf throw
			// NumberFormatException.
			String nextStepKey = String.valueOf(Integer.valueOf(stepKey)+1);

			// With a null container, only Interstitial, AppStorePageLink and Url steps do anything
			// in AdStepLauncher; view-based steps need a container.
			showStep(null, null, impression, nextStepKey, context);
			Logger.logInfo("Ad SDK", "Open next step");
		}
	}

	void openPreviousStep(ImpressionDetail impression, String stepKey, Context context) {

		String prevStepKey = String.valueOf(Integer.valueOf(stepKey)-1);
		showStep(null, null, impression, prevStepKey, context);
		Logger.logInfo("Ad SDK", "Open Prev step");
	}

	void showStep(ViewGroup container, NativeAdView reusableView, ImpressionDetail impression,
			String stepKey, Context context) {
		if (null != impression) {
			AdStepLauncher
					.showStep(container, reusableView, impression, stepKey, context);
		}
	}

	void sendClickEvent(ImpressionDetail impression,
			String stepKey, Context context) {

		AdStep currentStep = impression.getAdStep(stepKey);
		// A step already marked clicked sends nothing, so each step reports its conversion at most
		// once.
		if (currentStep.isClicked()) {
			return;
		}

		if (MagnetUtils.isNetworkAvailable(context)) {

			// The flag is set only when the network is up, so a click made offline can still
			// report later.
			currentStep.setClicked(true);
			boolean rewarded = impression.isRewarded();
			int stepKeyInt = Integer.valueOf(stepKey);
			MagnetStepType adType = currentStep.getStepType();

			long displayTime = currentStep.getDisplayTime();
			long conversionTime = currentStep.getConversionTime();

			if (!currentStep.getConversion().equals(StepEvents.None)) {
				Logger.logDebug("Ad SDK", "Send click");
				ImpressionRequester.sendConversion(adType, null, displayTime,
						conversionTime, impression, stepKeyInt, context,
						rewarded);
			}
		}
	}

	void addImpression(ImpressionDetail impression) {

		synchronized (lock) {
			impressions.put(impression.getCid(), impression);
		}
	}

	ImpressionDetail findImpression(String impressionId) {

		synchronized (lock) {
			// Compares each key with equals and returns null when none matches, including for a
			// null id.
			for (Map.Entry<String, ImpressionDetail> entry : impressions.entrySet()) {
				if (entry.getKey().equals(impressionId)) {
					return entry.getValue();
				}
			}
			return null;
		}
	}
}
