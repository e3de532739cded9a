/*
 * Shows one step of an impression according to its MagnetStepType. Interstitials open an activity,
 * store and web links open a VIEW intent, and banner, rectangle and native steps replace a given
 * container's contents with a view from AdViewFactory. A static interstitialOpen flag, checked and
 * set under lock, stops a second interstitial from starting while one is marked open; BaseAd reads
 * it to pause refreshing.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

class AdStepLauncher {
	/**
	 * Only setInterstitialOpen(false) clears it; showStep never does.
	 */
	private static boolean interstitialOpen = false;

	public static boolean isInterstitialOpen() {
		return interstitialOpen;
	}

	public static void setInterstitialOpen(boolean value) {
		interstitialOpen = value;
	}

	static Object lock = new Object();

	/**
	 * Chooses a step to show, possibly opens a new activity to perform the
	 * action.
	 * 
	 * @param container
	 * @param reusableView
	 * @param impression
	 * @param stepKey
	 * @param context
	 */
	static void showStep(final ViewGroup container,
			final NativeAdView reusableView,
			final ImpressionDetail impression, final String stepKey,
			final Context context) {
		if (null == impression) {
			return;
		}
		AdStep nextStep = impression.getAdStep(stepKey);
		MagnetStepType stepType = nextStep.getStepType();
		switch (stepType) {

		case Interstitial:
			if (MagnetUtils.isNetworkAvailable(context)) {
				try {

					synchronized (lock) {
						// Checking and setting the flag under the same lock means two concurrent
						// calls start at most one interstitial.
						if (!interstitialOpen) {

							// Registers the impression under its cid, the same value sent as
							// EXTRA_IMPRESSION_ID, so findImpression can return it.
							AdClickHandler.INSTANCE.addImpression(impression);

							Intent intent = new Intent(context,
									MagnetInterstitialActivity.class);
							intent.putExtra(
									"EXTRA_IMPRESSION_ID",
									impression.getCid());
							intent.putExtra(
									"EXTRA_ADSTEP_KEY",
									stepKey);
							setInterstitialOpen(true);
							MagnetUtils.addNewTaskFlag(context, intent);
							context.startActivity(intent);
						}
					}
				} catch (Exception e) {

					Logger.logException(e);
				}
			}
			break;
		case AppStorePageLink:
			String target = null;
			try {
				// The cast fails for a step that isn't an AppStoreStep; the exception is logged
				// and nothing opens.
				AppStoreStep storeStep = (AppStoreStep) nextStep;
				// An installed app opens its store page; otherwise the web address is used.
				if (MagnetUtils.isAppInstalled(storeStep.getPackageName(),
						context)) {
					target = storeStep.getAppStoreUrl();
				} else {
					target = storeStep.getWebUrl();
				}

				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(target));
				MagnetUtils.addNewTaskFlag(context, intent);
				context.startActivity(intent);
			} catch (Exception e) {

				Logger.logException(e);
			}
			break;
		case Url:
			try {
				UrlStep urlStep = (UrlStep) nextStep;
				target = urlStep.getUrl();

				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(target));
				MagnetUtils.addNewTaskFlag(context, intent);
				context.startActivity(intent);
			} catch (Exception e) {

				Logger.logException(e);
			}
			break;
		case MRect:
			// Without a container, banner, rectangle and native steps show nothing.
			if (null != container) {
				View adView = AdViewFactory.createAdView(null, impression,
						stepKey, context);
				if (adView != null) {
					container.removeAllViews();
					container.addView(adView);
				}
			}
			break;
		case MobileBanner:
			if (null != container) {
				View adView = AdViewFactory.createAdView(null, impression,
						stepKey, context);
				if (adView != null) {
					container.removeAllViews();
					container.addView(adView);
				}
			}
			break;
		case Native:
			if (null != container) {

				// Only native steps hand reusableView to AdViewFactory; a null result leaves the
				// container as it was.
				final NativeAdView adView = (NativeAdView) AdViewFactory.createAdView(
						reusableView, impression, stepKey, context);
				if (adView != null) {
					container.removeAllViews();
					container.addView(adView);

					final NativeAdStep currentStep = (NativeAdStep) impression
							.getAdStep(stepKey);

					// With a click layer, a click anywhere on the container goes to
					// AdClickHandler.handleClick for this step.
					if (currentStep.isClickLayer()) {
						container.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								AdClickHandler.INSTANCE.handleClick(impression,
										stepKey, context);
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
