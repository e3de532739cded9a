/*
 * Exposes the Magnet SDK's reward ad to Unity, sending each ad event to a named game object as a
 * delimited string message. Static entry points fetch one lazily created shared instance, and its
 * rewardAd backs every load, show and readiness call, including the ones named Interstitial.
 * setUnityAdListener must run before load events can reach Unity, because it records the target
 * game object and attaches the load listener. Global settings go straight to MagnetSDK.
 */
package ir.priraro.facade;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import ir.priraro.sdk.MagnetAdLoadListener;
import ir.priraro.sdk.MagnetRewardAd;
import ir.priraro.sdk.MagnetRewardListener;
import ir.priraro.sdk.MagnetSDK;
import ir.priraro.sdk.TargetRestriction;

public class MagnetUnityFacade {

	/**
	 * Created by the first getMagnetFacade call from that call's activity and never replaced;
	 * facadeLock guards its creation.
	 */
	private static MagnetUnityFacade facade = null;
	private static Object facadeLock = new Object();

	protected MagnetRewardAd rewardAd;

	/**
	 * Message prefixes; a successful reward appends its value and key after the prefix, separated
	 * by delimiter.
	 */
	public static final String STR_REWARDSUCCESSFUL = "REWARDSUCCESSFUL";
	public static final String STR_REWARDFAILED = "REWARDFAILED";
	public static final String STR_RECEIVED = "RECEIVED";
	public static final String STR_PRELOAD = "PRELOADED";
	public static final String STR_FAILED = "FAILED";

	/**
	 * Static, so every instance sends to the same object; it stays null until setUnityAdListener
	 * runs, and sendToCSharp drops messages until then.
	 */
	private static String gameObjectToNotify;
	private String delimiter = "|";

	public MagnetUnityFacade(Activity activity)
	{
		if (activity == null)
		{
			throw new IllegalArgumentException("No activity specified");
		}

		rewardAd = MagnetRewardAd.create(activity);
	}

	public static MagnetUnityFacade getMagnetFacade(Activity currentActivity)
	{
		synchronized (facadeLock)
		{
			if (facade == null)
			{
				facade = new MagnetUnityFacade(currentActivity);
			}
			return facade;
		}
	}

	public static void Initialize(Activity currentActivity){
		MagnetSDK.initialize(currentActivity);
	}

	public static void SetTestMode(boolean testMode){
		MagnetSDK.getSettings().setTestMode(testMode);
	}

	public static void SetSound(boolean enabled){
		MagnetSDK.getSettings().setSound(enabled);
	}

	public static void SetTargetRestriction(TargetRestriction targetRestriction){
		MagnetSDK.getSettings().setTargetRestriction(targetRestriction);
	}

	/**
	 * Both interstitial entry points act on rewardAd, the only ad this facade holds.
	 */
	public static void ShowInterstitial(Activity currentActivity){
		getMagnetFacade(currentActivity).showInterstitial(currentActivity);
	}


	public void showInterstitial(final Activity currentActivity){
		getMagnetFacade(currentActivity).rewardAd.show(new MagnetRewardListener() {
			public void onRewardSuccessful(String key, String value) {
				// For key "coins" and value "10", Unity receives "REWARDSUCCESSFUL|10|coins", with
				// value placed before key.
				String message = value + delimiter + key;
				getMagnetFacade(currentActivity).sendToCSharp(STR_REWARDSUCCESSFUL + delimiter + message);
			}

			public void onRewardFail() {
				getMagnetFacade(currentActivity).sendToCSharp(STR_REWARDFAILED);
			}
		});
	}

	public static void LoadInterstitial(Activity currentActivity,String appId){
		getMagnetFacade(currentActivity).loadInterstitial(appId);
	}

	public void loadInterstitial(String appId){
		rewardAd.load(appId);
	}



	public static void EnableManualLoading(Activity currentActivity) {
		getMagnetFacade(currentActivity).enableManualLoading();

	}

	public void enableManualLoading() {
		rewardAd.enableManualLoading();
	}

	public static void RetrieveData(Activity currentActivity) {
		getMagnetFacade(currentActivity).retrieveData();

	}

	public void retrieveData() {
		rewardAd.retrieveData();
	}

	/**
	 * Returns the SDK's readiness as the string "true" or "false".
	 */
	public static String IsAdReady(Activity currentActivity) {
		return getMagnetFacade(currentActivity).isAdReady(currentActivity);

	}

	public String isAdReady(Activity currentActivity) {
		return String.valueOf(rewardAd.isAdReady());

	}

	/**
	 * Each call replaces the target game object name and attaches a new load listener to the
	 * shared rewardAd.
	 */
	public static void setUnityAdListener(final Activity currentActivity, String gameObject)
	{
		gameObjectToNotify = gameObject;
		getMagnetFacade(currentActivity).rewardAd.setAdLoadListener(new MagnetAdLoadListener() {

			public void onReceive() {
				getMagnetFacade(currentActivity).sendToCSharp(STR_RECEIVED);

			}

			public void onPreload(int adType, String contentAdId) {
				getMagnetFacade(currentActivity).sendToCSharp(STR_PRELOAD);

			}

			public void onFail(int errorCode, String message) {
				getMagnetFacade(currentActivity).sendToCSharp(STR_FAILED);

			}
		});
	}

	/**
	 * Delivers to the method "onMagnetEventReceived" on the recorded game object through Unity's
	 * UnitySendMessage.
	 */
	public void sendToCSharp (String message){
		if (gameObjectToNotify != null)
			UnityPlayer.UnitySendMessage(gameObjectToNotify, "onMagnetEventReceived", message);
	}

}
