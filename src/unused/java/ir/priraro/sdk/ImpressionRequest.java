/*
 * Describes one ad request in final fields and turns it into a URL query. Builder gathers device,
 * network, saved location, test mode and restriction data from the Context and settings when it is
 * created; width and height start at 0 unless set. buildQuery joins buildParams and the device
 * parameters into key=value pairs separated by '&'.
 */
package ir.priraro.sdk;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class ImpressionRequest {

	final String adUnitId;
	final String networkOperator;
	final DeviceInfo deviceInfo;
	final int networkType;
	final TargetingInfo targeting;
	final boolean testMode;
	final MagnetStepType adType;
	final TargetRestriction targetRestriction;
	final boolean rewarded;
	final String auid;
	final String advertiseId;
	final int adWidth;
	final int adHeight;

	private ImpressionRequest(Builder builder) {

		adUnitId = builder.adUnitId;
		deviceInfo = builder.deviceInfo;
		networkType = builder.networkType;
		networkOperator = builder.networkOperator;
		targeting = builder.targeting;
		testMode = builder.testMode;
		adType = builder.adType;
		rewarded = builder.rewarded;
		auid = builder.auid;
		advertiseId = builder.advertiseId;
		adWidth = builder.adWidth;
		adHeight = builder.adHeight;
		targetRestriction = builder.targetRestriction;
	}

	static class Builder {

		private String adUnitId;
		private DeviceInfo deviceInfo;
		private String networkOperator;
		private int networkType;
		private TargetingInfo targeting;
		private MagnetStepType adType;
		private boolean testMode;
		private TargetRestriction targetRestriction;
		private boolean rewarded;
		private String auid;
		private String advertiseId;
		private int adWidth;
		private int adHeight;

		Builder(Context context, String adUnitId, MagnetStepType adType,
				boolean rewarded) {

			this.adUnitId = adUnitId;
			this.deviceInfo = new DeviceInfo(context);
			this.networkType = MagnetUtils.getNetworkType(context);
			this.networkOperator = MagnetUtils.getSimOperator(context);
			this.targeting = MagnetUtils.getSavedLocation(context);
			this.testMode = AdDefaults.testMode;
			this.adType = adType;
			this.rewarded = rewarded;
			this.auid = MagnetUtils.getAppUid(context);
			this.advertiseId = MagnetUtils.getAdvertiseKey(context);
			this.targetRestriction = MagnetSDK.getSettings()
					.getTargetRestriction();
			// 0 stays in the query for any request whose size is not set, such as the ones
			// sendConversion builds.
			this.adWidth = 0;
			this.adHeight = 0;
		}

		Builder setAdWidth(int width) {

			this.adWidth = width;
			return this;
		}

		Builder setAdHeight(int height) {

			this.adHeight = height;
			return this;
		}

		ImpressionRequest build() {

			return new ImpressionRequest(this);
		}
	}

	String buildQuery() {

		String query = "";
		try {
			Map<String, String> paramMap = buildParams();
			query += encodeParams(paramMap);
		} catch (Exception e) {

			Logger.logException(e);
		}

		// Drops the '&' left after the last pair, e.g. "a=1&b=2&" becomes "a=1&b=2".
		query = query.substring(0, query.lastIndexOf("&"));
		return query;
	}

	Map<String, String> buildParams() {

		Map<String, String> paramMap = new HashMap<String, String>();
		// adUnitId and networkOperator go in as they are, so a null value is skipped by
		// encodeParams; the other fields are appended to "", so a null there is sent as the text
		// "null".
		paramMap.put("AdUnitId", adUnitId);
		paramMap.put("NetworkType", networkType + "");
		paramMap.put("TestMode", testMode + "");
		paramMap.put("Auid", auid + "");
		paramMap.put("AdvertiseId", advertiseId + "");
		paramMap.put("NetworkOperator", networkOperator);
		paramMap.put("AdType", adType + "");
		paramMap.put("IsRewarded", rewarded + "");
		paramMap.put("AdWidth", adWidth + "");
		paramMap.put("AdHeight", adHeight + "");
		paramMap.put("Longitude", targeting.getLongitude() + "");
		paramMap.put("Latitude", targeting.getLatitude() + "");
		paramMap.put("city", targeting.getCity() + "");
		paramMap.put("province", targeting.getProvince() + "");
		paramMap.put("country", targeting.getCountry() + "");
		paramMap.put("address", targeting.getAddress() + "");
		paramMap.put("newLocation", targeting.isNewLocation() + "");
		paramMap.put("LocationTime", targeting.getLocationTime() + "");
		paramMap.put("TargetRestriction", targetRestriction + "");
		// Device keys are added last; none match the keys above, so nothing is overwritten.
		paramMap.putAll(deviceInfo.toParameterMap());

		return paramMap;
	}

	String encodeParams(Map<String, String> paramMap) throws Exception {

		String query = "";
		// HashMap order is unspecified, so the order of pairs in the query can vary.
		for (Map.Entry<String, String> item : paramMap.entrySet()) {
			if (item.getValue() == null) {
				continue;
			}

			// Only values are URL-encoded as UTF-8, with spaces as '+', so city "New York" gives
			// "city=New+York&"; keys go in unchanged.
			query += item.getKey() + "="
					+ URLEncoder.encode(item.getValue(), "UTF-8") + "&";
		}

		return query;
	}
}
