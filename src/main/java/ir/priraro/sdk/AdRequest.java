/*
 * Assembles the parameters of an ad request and turns them into a URL-encoded query string.
 * Builder reads device details, telephony state, the stored location, the cookie, targeting
 * settings and targeted apps from the context; build copies them into an immutable AdRequest.
 * Building has a side effect: it clears the stored "new location" flag, so a fresh location is
 * reported as new only once. buildQuery flattens request and device fields into one map and
 * encodes each non-null value as key=value joined by "&".
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parameters of an ad request and builds its query string.
 */
final class AdRequest {
	final String adUnitId;
	final DeviceInfo deviceInfo;
	final int networkType;
	final String networkOperator;
	final LocationData location;
	final boolean testMode;
	final MagnetStepType adType;
	final boolean isRewarded;
	final String auid;
	final String advertiseId;
	final TargetRestriction targetRestriction;
	final int iteration;
	final String cookie;
	final int adWidth;
	final int adHeight;
	final Map<String, Boolean> targetedApps;

	/**
	 * Request query string builder
	 */
	final String buildQuery() {
		final String ampersand = "&";
		// Each pair that encodeParams writes ends with "&", so the final substring removes the
		// trailing one: for example {A=1, B="x y"} becomes "A=1&B=x+y&" and then "A=1&B=x+y". Pair
		// order follows HashMap iteration, not insertion order.
		String query = "";

		try {

			final Gson gson = new Gson();

			final Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("AdUnitId", adUnitId);
			// Values built with "" + turn a null into the text "null"; adUnitId, networkOperator
			// and cookie are added as they are, so a null there is dropped by encodeParams.
			requestParams.put("NetworkType", "" + networkType);
			requestParams.put("TestMode", "" + testMode);
			requestParams.put("Auid", ""+ auid);
			requestParams.put("AdvertiseId", "" + advertiseId);
			requestParams.put("NetworkOperator", networkOperator);
			requestParams.put("AdType", "" + adType);
			requestParams.put("IsRewarded", "" + isRewarded);
			requestParams.put("AdWidth", "" + adWidth);
			requestParams.put("AdHeight", "" + adHeight);
			requestParams.put("Longitude", "" + location.longitude);
			requestParams.put("Latitude", "" + location.latitude);
			requestParams.put("city", "" + location.city);
			requestParams.put("province", "" + location.province);
			requestParams.put("country", "" + location.country);
			requestParams.put("address", "" +location.address);
			requestParams.put("newLocation", "" +location.isNew);
			requestParams.put("LocationTime", "" +location.time);
			requestParams.put("TargetRestriction", "" + targetRestriction);
			requestParams.put("Iteration", "" + iteration);
			requestParams.put("Cookie", cookie);
			// Gson serializes the targeted-apps map into a single JSON string value.
			requestParams.put("TargetedApps", gson.toJson(targetedApps));

			//region device info
			final Map<String, String> deviceInfoMap = new HashMap<String, String>();
			deviceInfoMap.put("IMEI", deviceInfo.imei);
			deviceInfoMap.put("DeviceId", deviceInfo.androidId);
			deviceInfoMap.put("PsuedoId", deviceInfo.pseudoId);
			deviceInfoMap.put("DeviceModel", deviceInfo.deviceModel);
			deviceInfoMap.put("AndroidApiLevel", ""+ deviceInfo.apiLevel);
			deviceInfoMap.put("PackageName", deviceInfo.packageName);
			deviceInfoMap.put("MagnetVersion", ""+ deviceInfo.magnetVersion);
			deviceInfoMap.put("AppVersion", "" + deviceInfo.appVersion);
			deviceInfoMap.put("Density", "" + deviceInfo.density);
			deviceInfoMap.put("PxWidth", "" + deviceInfo.screenWidth);
			deviceInfoMap.put("PxHeight", "" + deviceInfo.screenHeight);
			deviceInfoMap.put("UUID", "" + deviceInfo.uuid);

			// Device keys are merged into the same flat parameter set, so they appear in the query
			// alongside the request keys.
			requestParams.putAll(deviceInfoMap);
			//endregion

			query += encodeParams(requestParams);

		} catch(Exception e) {
			Logger.logException(e);
		}

		query = query.substring(0, query.lastIndexOf(ampersand));

		return query;
	}

	/**
	 * Escapes all query-string parameters before use
	 * @param params A key-value string map of keys and values in the query string
	 * @return An escaped query string
	 * @throws Exception
	 */
	private static String encodeParams(Map<String, String> params) throws Exception {
		String encoded = "";
		for (Map.Entry<String, String> kv : params.entrySet()) {
			// Null values are skipped entirely, so their keys are absent from the query;
			// URLEncoder uses form encoding, where a space becomes "+".
			if (kv.getValue() != null) {
				encoded += kv.getKey() + "=" + URLEncoder.encode(kv.getValue(), "UTF-8") + "&";
			}
		}
		return encoded;
	}

	/**
	 * Simple builder for generating ad requests
	 */
	final static class Builder {
		String adUnitId;
		DeviceInfo deviceInfo;
		int networkType;
		int adWidth;
		int adHeight;
		String networkOperator;
		LocationData location;
		boolean testMode;
		MagnetStepType adType;
		boolean isRewarded;
		String auid;
		String advertiseId;
		TargetRestriction targetRestriction;
		String cookie;
		int iteration;
		Map<String, Boolean> targetedApps;

		Builder(Context context, String adUnitId, MagnetStepType adType, boolean isRewarded) {
			this.adUnitId = adUnitId;
			this.deviceInfo = new DeviceInfo(context);

			// Collect data
			SharedPreferences prefs = context.getSharedPreferences("LOCATION_SHARED_PREFS", Context.MODE_PRIVATE);
			TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkType = teleManager.getNetworkType();
			// "0" is kept unless the SIM reports SIM_STATE_READY.
			networkOperator = "0";

			final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				networkOperator = tm.getSimOperator();
			}

			String latitude = prefs.getString("LOCATION_LATITUDE_KEY", "");
			String longitude = prefs.getString("LOCATION_LONGITUDE_KEY", "");
			String city = prefs.getString("LOCATION_CITY_KEY", "");
			String province = prefs.getString("LOCATION_PROVINCE_KEY", "");
			String country = prefs.getString("LOCATION_COUNTRY_KEY", "");
			String address = prefs.getString("LOCATION_ADDRESS_KEY", "");
			boolean newLocation = prefs.getBoolean("LOCATION_IS_NEW", false);
			// -1 means no location time has been stored.
			long locationTime = prefs.getLong("LOCATION_TIME_KEY", -1);

			// The flag is reset after it has been read, so the next Builder reads false until
			// something stores true again; apply writes asynchronously.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("LOCATION_IS_NEW", false);
			editor.apply();

			this.location = new LocationData(latitude, longitude, city, province, country, address, newLocation, locationTime);

			// Test mode follows the global AssetUrls.testMode switch, not the caller's choice.
			if(AssetUrls.testMode) {
				testMode = true;
			}
			else {
				testMode = false;
			}

			this.adType = adType;
			this.isRewarded = isRewarded;
			this.auid = SdkUtils.getAppUid(context);
			this.advertiseId = GooglePlayAI.getAdvertiseKey(context);
			this.targetRestriction = MagnetSDK.getSettings().getTargetRestriction();
			this.cookie = context.getSharedPreferences("APP_COOKIE", Context.MODE_PRIVATE).getString("APP_COOKIE", "");
			// Size and iteration start at zero; the fields are package-visible, so a caller can
			// set them before build.
			this.adWidth = 0;
			this.adHeight = 0;
			this.iteration = 0;
			this.targetedApps = SdkUtils.getTargetedApps(context);
		}

		final AdRequest build() {
			return new AdRequest(this);
		}
	}

	/**
	 * Copies each builder field once, so later changes to the builder do not affect this request.
	 */
	private AdRequest(Builder builder) {
		this.adUnitId = builder.adUnitId;
		this.deviceInfo = builder.deviceInfo;
		this.networkType = builder.networkType;
		this.networkOperator = builder.networkOperator;
		this.location = builder.location;
		this.testMode = builder.testMode;
		this.adType = builder.adType;
		this.isRewarded = builder.isRewarded;
		this.auid = builder.auid;
		this.advertiseId = builder.advertiseId;
		this.cookie = builder.cookie;
		this.adWidth = builder.adWidth;
		this.adHeight = builder.adHeight;
		this.targetRestriction = builder.targetRestriction;
		this.iteration = builder.iteration;
		this.targetedApps = builder.targetedApps;
	}
}
