package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

//region Reference
/**
 * Exposes session management for impressions. It primarily provides a low-level interface for
 * impression persistence and retrieval and click-related services.
 *
 */
//endregion
enum AdSessionManager {
	/**
	 * Single-instance enum acting as the process-wide session holder.
	 */
	INSTANCE;

	/**
	 * Guards the impression cache; add and lookup both synchronize on it.
	 */
	Object lock = new Object();

	/**
	 * The enum constant is created once, on first use, so the cache exists before any add or find.
	 */
	private AdSessionManager() {
		impressions = new ImpressionCache();
	}

	// Reference: Impression cache. See ImpressionCache.java for details.
	private Map<String, ImpressionDetail> impressions;

	/**
	 * Records the click before advancing, so the step is marked clicked before the next one shows.
	 */
	static void handleClick(ImpressionDetail impression, String adStepKey, Context context) {
		Logger.log("Handle click");

		// Status and reward management
		sendClickEvent(impression, adStepKey, context);

		// Advance to the next step after the click
		advanceToNextStep(impression, adStepKey, context);
	}

	static void advanceToNextStep(ImpressionDetail impressionDetail, String stepKey, Context context) {
		if (SdkUtils.isNetworkAvailable(context)) {
			// After a click on the ad step, the next ad step gets advanced to.
			boolean hasNextStep = impressionDetail.AdSteps.get(String.valueOf(Integer.valueOf(stepKey) + 1)) != null;
			// Advances only when the next key exists and this step's next-step event is not None.
			// When offline, nothing advances.
			if (hasNextStep && !impressionDetail.getAdStep(stepKey).getNextStep().equals(StepEvents.None)) {
				String nextStepKey = String.valueOf(Integer.valueOf(stepKey) + 1);
				// No container is passed, so only steps that open their own screen or intent take
				// effect from here.
				showStep(null, null, impressionDetail, nextStepKey, context);
			}
		}
	}

	static void showStep(ViewGroup containerView, AdStepView adStepView, ImpressionDetail impressionDetail,
			String stepKey, Context context) {

		// We have our ad step, time to show it
		if (impressionDetail != null) {
			AdStepLauncher.showAdStep(containerView, adStepView, impressionDetail, stepKey, context);
		}
	}

	static void sendClickEvent(ImpressionDetail impressionDetail, String stepKey, Context context) {
		AdStep adStep = impressionDetail.getAdStep(stepKey);

		// Skip steps that were already clicked
		if (!adStep.isClicked()) {
			// When offline, the step stays unclicked, so a later click made online can still send
			// it.
			if (SdkUtils.isNetworkAvailable(context)) {
				// Marked before the network call, so a failed send is not retried.
				adStep.markClicked();

				boolean rewarded = impressionDetail.rewarded;
				int stepIndex = Integer.valueOf(stepKey);
				MagnetStepType stepType = adStep.getStepType();
				long displayTime = adStep.getDisplayTime();
				long conversionTime = adStep.getConversionTime();

				// A step whose conversion is null or None is marked clicked without sending
				// anything.
				if (null != adStep.getConversion() && !adStep.getConversion().equals(StepEvents.None)) {
					Logger.log("Send click");
					new ConversionTracker().sendConversion(stepType, displayTime, conversionTime, impressionDetail, stepIndex, context, rewarded);
				}
			}
		}
	}

	/**
	 * Inserts an impression in the buffer
	 * @param impression The impression detail to add to the AdSessionManager
	 */
	final void addImpression(ImpressionDetail impression) {
		synchronized (lock) {
			// Keyed by cid, so a second impression with the same cid replaces the first.
			this.impressions.put(impression.getCid(), impression);
		}
	}

	/**
	 * Finds and returns the impression detail matching the impression ID
	 * @param impressionId The impression's ID
	 * @return The impression detail, or null if not found
	 */
	final ImpressionDetail findImpression(final String impressionId) {
		synchronized (lock) {
			// Linear scan by key, equivalent to a get on the map.
			for (Map.Entry<String, ImpressionDetail> impressionEntry : this.impressions.entrySet()) {
				String impressionKey = impressionEntry.getKey();
				// A null impressionId matches no key and yields null.
				if (impressionKey.equals(impressionId)) {
					return impressionEntry.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * Preloads the impression, views contained within it for faster display time
	 * @param impression The current impression to preload its views
	 * @param context The current context
	 */
	static void preloadWebViews(ImpressionDetail impression, Context context) {
		// A throwaway WebView loads each interstitial file URL to warm the cache; it is never
		// attached to a view.
		WebView webView = new WebView(context);

		//WebView settings
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// One WebView receives every URL in turn, in map iteration order.
		for (Map.Entry<String, AdStep> stepEntry : impression.AdSteps.entrySet()) {
			AdStep adStep = stepEntry.getValue();
			if (adStep instanceof InterstitialStep) {
				// Only HTML and image interstitial files are preloaded.
				if ((adStep.Format.equals(MagnetFormats.Html) || adStep.Format.equals(MagnetFormats.Image))) {
					// Steps without a file are skipped.
					if (null != ((InterstitialStep) adStep).getStepFile()) {
						webView.loadUrl(((InterstitialStep) adStep).getStepFile().FileUrl);
					}
				}
			}
		}
	}
}
