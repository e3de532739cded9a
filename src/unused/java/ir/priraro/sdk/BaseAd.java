/*
 * Base for ad classes: loadAd starts an ImpressionTask, whose result returns through
 * onImpressionLoaded or handleLoadFailure, and subclasses supply renderAd and onLoadFailure. With
 * refresh enabled, each loaded impression reschedules a timer that requests a new impression at
 * the interval the impression gives, but only while the ad is visible. Reward outcomes are posted
 * to the main thread for rewardListener.
 */
package ir.priraro.sdk;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class that provides common functionality for all ad classes.
 */
abstract class BaseAd {

	/**
	 * Static, so all ads share the context passed to the most recently constructed one.
	 */
	protected static Context context;
	protected MagnetStepType stepType;
	protected MagnetAdLoadListener loadListener;
	protected MagnetRewardListener rewardListener;
	protected ViewGroup container;
	private String adUnitId;

	private boolean refreshEnabled = false;
	private Timer refreshTimer;
	protected boolean loading = false;

	private ImpressionDetail impression;
	private boolean rewarded = false;

	private int width = 0, height = 0;

	Context getContext() {

		return context;
	}

	ImpressionDetail getImpression() {

		return impression;
	}

	String getAdUnitId() {

		return adUnitId;
	}

	MagnetStepType getStepType() {
		return stepType;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	void setWidth(int width) {
		this.width = width;
	}

	void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Sets listener for successful/failed advertisement requests.
	 * 
	 * @param listener the listener to set
	 */
	public void setAdLoadListener(MagnetAdLoadListener listener) {

		loadListener = listener;
	}

	public void setRewardListener(MagnetRewardListener listener) {

		rewardListener = listener;
	}

	protected BaseAd(Context context, MagnetStepType type, boolean refresh,
			boolean reward) {

		BaseAd.context = context;
		this.stepType = type;
		// No-op default listeners let an ad work without setAdLoadListener or setRewardListener
		// being called.
		this.loadListener = new MagnetAdLoadListener() {

			public void onReceive() {

			}

			public void onPreload(int advertiseSize, String adKey) {

			}

			public void onFail(int errorCode, String message) {

			}

		};
		this.rewardListener = new MagnetRewardListener() {

			@Override
			public void onRewardSuccessful(String verificationToken,
					String orderId) {

			}

			@Override
			public void onRewardFail() {

			}
		};

		refreshEnabled = refresh;
		rewarded = reward;
	}

	protected void loadAd(String adUnitId, ViewGroup container) {

		// A load already in progress makes later calls return at once; handleLoadFailure clears
		// the flag.
		if (loading) {
			return;
		}

		loading = true;
		this.adUnitId = adUnitId;
		this.container = container;
		new ImpressionTask(BaseAd.this).execute();
	}

	void onImpressionLoaded(ImpressionDetail impression) {

		this.impression = impression;
		if (refreshEnabled) {

			// On each tick a visible ad fetches a new impression, while one that is attached but
			// hidden, behind a restricting keyguard or under an open interstitial skips the tick
			// and keeps the timer.
			TimerTask refresherTask = new TimerTask() {

				@Override
				public void run() {

					if (isAdVisible()) {
						new ImpressionTask(BaseAd.this).execute();
					} else if (container == null || !container.isAttachedToWindow()) {
						// The ad's screen is gone: stop refreshing and end the timer's thread.
						refreshTimer.cancel();
					}
				}
			};

			// Each loaded impression, including those fetched by the timer itself, replaces the
			// previous timer, so one ad keeps at most one running schedule.
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
			refreshTimer = new Timer();
			// Used as both the first delay and the period in Timer's milliseconds; Timer rejects a
			// value of zero or less with IllegalArgumentException.
			long refreshInterval = impression.getRefreshInterval();
			refreshTimer.scheduleAtFixedRate(refresherTask, refreshInterval,
					refreshInterval);
		}

		renderAd();
	}

	abstract void renderAd();

	abstract void onLoadFailure(final int errorCode,
			final String message);

	void handleLoadFailure(final int errorCode,
			final String message) {
		// Cleared before onLoadFailure so a subclass can call loadAd again from inside it.
		loading = false;
		onLoadFailure(errorCode, message);
	}

	void notifyRewardSuccessful(final String verificationToken,
			final String orderId) {

		// Posted to the main thread, since conversion replies arrive on ConversionSender's own
		// thread.
		MagnetUtils.postToMainThread(new Runnable() {

			@Override
			public void run() {

				if (null != rewardListener) {
					rewardListener.onRewardSuccessful(verificationToken,
							orderId);
				}
			}
		});
	}

	void notifyRewardFail() {

		MagnetUtils.postToMainThread(new Runnable() {

			@Override
			public void run() {

				if (null != rewardListener) {
					rewardListener.onRewardFail();
				}
			}
		});
	}

	private boolean isAdVisible() {
		if (this.container == null) {
			return false;
		}

		boolean keyguardRestricted = ((KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE))
				.inKeyguardRestrictedInputMode();
		boolean isShown = container.isShown();

		return isShown && !keyguardRestricted
				&& !AdStepLauncher.isInterstitialOpen();
	}

	boolean isRewarded() {
		return rewarded;
	}
}
