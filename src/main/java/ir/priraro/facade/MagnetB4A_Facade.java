/*
 * Exposes the Magnet ad SDK to B4A code through static methods that each fetch one shared facade
 * instance. That instance holds a reward, banner, MRect and interstitial ad, all created from the
 * activity of the first BA that reaches getMagnetFacade. The load and show methods attach SDK
 * listeners that report outcomes back to B4A as named events through sendToBasic. Global settings
 * go straight to MagnetSDK and never touch the facade instance.
 */
package ir.priraro.facade;

import android.view.ViewGroup;

import anywheresoftware.b4a.BA;

import ir.priraro.sdk.MagnetAdLoadListener;
import ir.priraro.sdk.MagnetInterstitialAd;
import ir.priraro.sdk.MagnetMRectAd;
import ir.priraro.sdk.MagnetMRectSize;
import ir.priraro.sdk.MagnetMobileBannerAd;
import ir.priraro.sdk.MagnetRewardAd;
import ir.priraro.sdk.MagnetRewardListener;
import ir.priraro.sdk.MagnetSDK;
import ir.priraro.sdk.TargetRestriction;

@BA.ShortName("MagnetB4A_Facade")
@BA.Author("MagnetTeam")
@BA.Version(1.0f)
@BA.ActivityObject
public class MagnetB4A_Facade {

	/**
	 * All four are filled together by the private constructor and stay tied to that first activity
	 * for the life of the process.
	 */
	protected MagnetRewardAd rewardAd;
	protected MagnetMobileBannerAd bannerAd;
	protected MagnetMRectAd mrectAd;
	protected MagnetInterstitialAd interstitialAd;

	/**
	 * Created lazily by getMagnetFacade and never reset; facadeLock guards its creation.
	 */
	private static MagnetB4A_Facade facade = null;
	private static Object facadeLock = new Object();

	/**
	 * Re-exposes the SDK's MRect sizes so B4A code can pass one to LoadMRect.
	 */
	public static final MagnetMRectSize SIZE_160_600 = MagnetMRectSize.SIZE_160_600;
	public static final MagnetMRectSize SIZE_180_150 = MagnetMRectSize.SIZE_180_150;
	public static final MagnetMRectSize SIZE_300_250 = MagnetMRectSize.SIZE_300_250;
	public static final MagnetMRectSize SIZE_300_600 = MagnetMRectSize.SIZE_300_600;
	public static final MagnetMRectSize SIZE_320_50 = MagnetMRectSize.SIZE_320_50;
	public static final MagnetMRectSize SIZE_468_60 = MagnetMRectSize.SIZE_468_60;
	public static final MagnetMRectSize SIZE_728_90 = MagnetMRectSize.SIZE_728_90;

	/**
	 * sendToBasic lowercases these before raising them, so "onRewardSuccessful" is raised as
	 * "onrewardsuccessful".
	 */
	private static final String STR_REWARDSUCCESSFUL = "onRewardSuccessful";
	private static final String STR_REWARDFAILED = "onRewardFailed";
	private static final String STR_ADAVAILABLE = "onAdAvailable";
	private static final String STR_PRELOADED = "onPreload";
	private static final String STR_ADRECEIVEFAILED = "onAdReceiveFail";

	/**
	 * Leaves all four ad fields null; the static methods never use an instance built this way.
	 */
	public MagnetB4A_Facade(){
	}
	/**
	 * Rejects a null ba before its activity is read for the four create calls.
	 */
	private MagnetB4A_Facade(BA ba)
	{
		if (ba == null)
		{
			throw new IllegalArgumentException("No activity specified");
		}
		rewardAd = MagnetRewardAd.create(ba.activity);
		bannerAd = MagnetMobileBannerAd.create(ba.activity);
		mrectAd = MagnetMRectAd.create(ba.activity);
		interstitialAd = MagnetInterstitialAd.create(ba.activity);
	}

	/**
	 * Only the BA from the first call builds the instance, and later BAs are ignored here; the
	 * lock stops two concurrent first calls from building two instances.
	 */
	private static MagnetB4A_Facade getMagnetFacade(BA ba)
	{
		synchronized (facadeLock)
		{
			if (facade == null)
			{
				facade = new MagnetB4A_Facade(ba);
			}
			return facade;
		}
	}

	public static void Initialize(BA ba){
		MagnetSDK.initialize(ba.activity);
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
	 * The listener is set before load so this load's callbacks reach it, and its events go to the
	 * BA passed in this call, not the one that built the facade.
	 */
	public static void LoadInterstitial(final BA currentBa, String appId){
		MagnetInterstitialAd mAd = getMagnetFacade(currentBa).interstitialAd;
		mAd.setAdLoadListener(new MagnetAdLoadListener() {

			@Override
			public void onReceive() {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_ADAVAILABLE);

			}

			@Override
			public void onPreload(int adType, String contentAdId) {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_PRELOADED);

			}

			@Override
			public void onFail(int errorCode, String message) {
				// The error code and message are dropped; B4A receives only the event name.
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_ADRECEIVEFAILED);

			}
		});
		mAd.load(appId);
	}


	public static void ShowInterstitial(BA currentBa){
		getMagnetFacade(currentBa).interstitialAd.show();
	}

	/**
	 * Raises the same three event names as LoadInterstitial, so a B4A handler cannot tell by name
	 * which ad the event came from.
	 */
	public static void LoadRewardAd(final BA currentBa, String appId){

		MagnetRewardAd rAd = getMagnetFacade(currentBa).rewardAd ;

		rAd.setAdLoadListener(new MagnetAdLoadListener() {

			@Override
			public void onReceive() {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_ADAVAILABLE);
			}

			@Override
			public void onPreload(int adType, String contentAdId) {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_PRELOADED);
			}

			@Override
			public void onFail(int errorCode, String message) {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_ADRECEIVEFAILED);
			}
		});
		rAd.load(appId);
	}

	public static void EnableManualLoading(BA currentBa){
		getMagnetFacade(currentBa).rewardAd.enableManualLoading();
	}

	public static void RetrieveData (BA currentBa){
		getMagnetFacade(currentBa).rewardAd.retrieveData();
	}


	/**
	 * A fresh listener is passed on every show; the reward key and value are not forwarded, only
	 * the success or failure event name.
	 */
	public static void showRewardAd(final BA currentBa){
		getMagnetFacade(currentBa).rewardAd.show(new MagnetRewardListener() {

			@Override
			public void onRewardSuccessful(String key, String value) {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_REWARDSUCCESSFUL);
			}

			@Override
			public void onRewardFail() {
				getMagnetFacade(currentBa).sendToBasic(currentBa, STR_REWARDFAILED);
			}
		});
	}

	public static void LoadMobileBanner (BA currentBa, String appId, ViewGroup parent){
		getMagnetFacade(currentBa).bannerAd.load(appId, parent);
	}

	public static void LoadMRect(BA currentBa, String appId, ViewGroup parent, MagnetMRectSize magnetMRectSize){
		getMagnetFacade(currentBa).mrectAd.load(appId, parent, magnetMRectSize);
	}

	/**
	 * Passes the lowercased name using B4A's culture BA.cul, which keeps the result independent of
	 * the device locale.
	 */
	private void sendToBasic(BA currentBa, String eventType){
		currentBa.raiseEventFromDifferentThread(null, null, 0, eventType.toLowerCase(BA.cul), true, null);

	}
}
