package ir.priraro.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates AdView based on specific Ad Step definition
 *
 */
final class AdStepLauncher {
	/**
	 * Global guard allowing only one interstitial at a time; reset through resetInterstitialShown.
	 */
	private static boolean interstitialShown = false;

	/**
	 * Read without the lock; only showInterstitialStep sets it, and it does so under the lock.
	 */
	public static boolean isInterstitialShown() {
		return interstitialShown;
	}

	/**
	 * Nothing in this class clears the flag. Until this runs, further interstitials are not opened
	 * and AdBase reports ads as not visible.
	 */
	public static void resetInterstitialShown() {
		interstitialShown = false;
	}

	/**
	 * Guards the check-and-set of interstitialShown in showInterstitialStep.
	 */
	final static Object lock = new Object();

	/**
	 * Shows the provided ad step.
	 * @param containerView The container view
	 * @param adStepView The ad step view
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current activity
	 */
	static void showAdStep(ViewGroup containerView, AdStepView adStepView, ImpressionDetail impression, String adStepKey, Context context) {

		if(impression == null) {
			return;
		}

		//region Branching
		switch(impression.getAdStep(adStepKey).getStepType()) {
			case Native:
				showNativeAd(containerView, adStepView, impression, adStepKey, context);
				break;
			case AppStorePageLink:
				showLinkStep(impression, adStepKey, context);
				break;
			case Interstitial:
				showInterstitialStep(impression, adStepKey, context);
				break;
			case MobileBanner:
				showMobileBannerStep(containerView, impression, adStepKey, context);
				break;
			case MRect:
				showMediumRectStep(containerView, impression, adStepKey, context);
				break;
			case Url:
				showWebPageLinkStep(impression, adStepKey, context);
				break;
			default:
				break;
		}
		// endregion
	}

	/**
	 * Shows a native ad step
	 * @param containerView The container view
	 * @param adStepView The ad step view
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current context
	 */
	private static void showNativeAd(ViewGroup containerView, final AdStepView adStepView, final ImpressionDetail impression, final String adStepKey, final Context context) {
		AdStepView stepView;
		// A null container, as passed by AdSessionManager.advanceToNextStep, shows nothing for
		// native, banner and MRect steps.
		if (containerView != null) {
			stepView = (AdStepView) AdViewFactory.createAdView(adStepView, impression, adStepKey, context);
			if (stepView != null) {
				// Earlier views are removed, so the container holds one step at a time.
				containerView.removeAllViews();
				containerView.addView(stepView);

				// Attach the click listener for the container if container's click layer is activated
				if (((ContentAdStep)impression.getAdStep(adStepKey)).isClickLayer()) {

					containerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AdSessionManager.INSTANCE.handleClick(impression, adStepKey, context);
						}
					});
				}
			}
		}
	}

	/**
	 * Shows a medium-rectangle step
	 * @param containerView The container view
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current context
	 */
	/* MRect */
	private static void showMediumRectStep(ViewGroup containerView, ImpressionDetail impression, String adStepKey, Context context) {
		View mediumRectStep;
		if (containerView != null) {
			// No AdStepView is passed for banner or MRect steps.
			mediumRectStep = AdViewFactory.createAdView(null, impression, adStepKey, context);
			if (mediumRectStep != null) {
				containerView.removeAllViews();
				containerView.addView(mediumRectStep);
			}
		}
	}

	/**
	 * Shows a mobile banner (320x50) step
	 * @param containerView The container view
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current context
	 */
	private static void showMobileBannerStep(ViewGroup containerView, ImpressionDetail impression, String adStepKey, Context context) {
		View mobileBannerStep;
		if (containerView != null) {
			mobileBannerStep = AdViewFactory.createAdView(null, impression, adStepKey, context);
			if (mobileBannerStep != null) {
				containerView.removeAllViews();
				containerView.addView(mobileBannerStep);
			}
		}
	}

	/**
	 * Shows an interstitial step
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current activity
	 */
	private static void showInterstitialStep(ImpressionDetail impression, String adStepKey, Context context) {
		Intent intent;
		// Interstitials are not opened offline.
		if (SdkUtils.isNetworkAvailable(context)) {
			try {
				// The check and the set of interstitialShown happen under one lock so two
				// concurrent calls cannot both start the activity.
				synchronized (lock) {
					if(!AdStepLauncher.isInterstitialShown()) {
						// Save impression detail temporarily
						AdSessionManager.INSTANCE.addImpression(impression);
						intent = new Intent(context, MagnetInterstitialActivity.class);
						intent.putExtra("EXTRA_IMPRESSION_ID", impression.getCid());
						intent.putExtra("EXTRA_ADSTEP_KEY", adStepKey);
						// Set before startActivity; if starting throws, the exception is logged
						// and the flag stays set.
						interstitialShown = true;
						// Applied through SdkUtils, allowing startActivity from the given context.
						SdkUtils.addNewTaskFlag(context, intent);
						context.startActivity(intent);
					}
				}
			} catch (Exception e) {
				Logger.logMessage("MagnetContainerFactory.Interstitial");
				Logger.logException(e);
			}
		}
	}

	/* AppStorePageLink */
	/**
	 * Shows an App Store link step
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current context that will launch the intent
	 */
	private static void showLinkStep(ImpressionDetail impression, String adStepKey, Context context) {
		Intent intent;
		try {
			// The step must be a LinkStep; a failed cast is caught and logged like any launch
			// error.
			String targetUrl = ((LinkStep)impression.getAdStep(adStepKey)).getTargetLink();

			// Uses the alternate URL when the store package is not installed on the device.
			if (!SdkUtils.isAppInstalled(((LinkStep)impression.getAdStep(adStepKey)).getAppStorePackageName(), context)) {
				targetUrl = ((LinkStep)impression.getAdStep(adStepKey)).getAlternateUrl();
			}

			// If no app handles the intent, startActivity throws and the catch below logs it.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
			SdkUtils.addNewTaskFlag(context, intent);
			context.startActivity(intent);

		} catch (Exception e) {
			Logger.logMessage("MagnetContainerFactory.AppStorePageLink");
			Logger.logException(e);
		}
	}

	/* Url */
	/**
	 * Shows a Web URL step
	 * @param impression The associated impression ID
	 * @param adStepKey The ad step's key
	 * @param context The current context from which an intent will be viewed
	 */
	private static void showWebPageLinkStep(ImpressionDetail impression, String adStepKey, Context context) {
		Intent intent;
		try {
			// The step must be a ConfiguredAdStep; any failure in casting, parsing or starting is
			// logged, and the step shows nothing.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((ConfiguredAdStep) impression.getAdStep(adStepKey)).getTargetLink()));
			SdkUtils.addNewTaskFlag(context, intent);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.logMessage("MagnetContainerFactory.Url");
			Logger.logException(e);
		}
	}
}
