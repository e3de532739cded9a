/*
 * Collects device, app and screen details once at construction and turns them into string request
 * parameters for ImpressionRequest.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

class DeviceInfo {

	String imei;
	String androidId;
	String deviceModel;
	int apiLevel;
	String packageName;
	int magnetVersion;
	int appVersion;
	float density;
	float screenWidth;
	float screenHeight;
	String uuid;
	String pseudoId;

	DeviceInfo (Context context) {
		// Without READ_PHONE_STATE, imei stays null; toParameterMap then holds a null IMEI, which
		// encodeParams leaves out of the query.
		if (MagnetUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			imei = MagnetUtils.getImei(context);
		}
		androidId = MagnetUtils.getAndroidId(context);
		deviceModel = MagnetUtils.getDeviceModelName();
		apiLevel = MagnetUtils.getSdkVersion();
		packageName = MagnetUtils.getPackageName(context);
		appVersion = MagnetUtils.getAppVersionCode(context);
		pseudoId = MagnetUtils.getDeviceUuid();
		// Built from the IMEI, Android id and pseudo id, where the IMEI may be null.
		uuid = MagnetUtils.buildUuid(imei, androidId, pseudoId);

		readDisplayMetrics(context);
		magnetVersion = 403;
	}

	Map<String, String> toParameterMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("IMEI", imei);
		map.put("DeviceId", androidId);
		map.put("PsuedoId", pseudoId);
		map.put("DeviceModel", deviceModel);
		map.put("AndroidApiLevel", apiLevel + "");
		map.put("PackageName", packageName);
		map.put("MagnetVersion", magnetVersion + "");
		map.put("AppVersion", appVersion + "");
		map.put("Density", density + "");
		// Pixel sizes are stored as floats, so a width of 1080 is sent as "1080.0".
		map.put("PxWidth", screenWidth + "");
		map.put("PxHeight", screenHeight + "");
		// Appending "" turns a null uuid into the text "null" rather than dropping it.
		map.put("UUID", uuid + "");
		return map;
	}

	private void readDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		density = displayMetrics.density;
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}
}
