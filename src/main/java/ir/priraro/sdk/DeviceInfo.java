/*
 * Captures device identifiers, app details and display metrics in one pass when it is constructed;
 * AdRequest copies these fields into its device parameters.
 */
package ir.priraro.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

final class DeviceInfo {
	String imei;
	String androidId;
	String pseudoId;
	String uuid;
	String deviceModel;
	int apiLevel;
	String packageName;
	int appVersion;

	int magnetVersion;

	float density;
	float screenWidth;
	float screenHeight;

	DeviceInfo(Context context) {
		if(SdkUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			// imei is filled only when READ_PHONE_STATE is granted; otherwise it remains null.
			this.imei = SdkUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : "";
		}
		
		this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		this.deviceModel = SdkUtils.getDeviceName();
		this.apiLevel = Build.VERSION.SDK_INT;
		this.packageName = context.getPackageName();
		this.appVersion = SdkUtils.getAppVersionCode(context);
		this.pseudoId = SdkUtils.getDeviceId();
		// The UUID's high 64 bits come from a hash chosen by which ids exist: the imei hash if
		// androidId is null, the hash of "imei#androidId" if both exist, and otherwise the
		// androidId hash. The low bits come from the pseudoId hash, so the same inputs always give
		// the same UUID.
		this.uuid = new UUID((null == androidId) ? this.imei.hashCode() : (null != this.imei) ? ((this.imei) + "#" + androidId).hashCode() : androidId.hashCode(), this.pseudoId.hashCode()).toString();
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.density = metrics.density;
		// Pixel sizes are stored as floats, matching the request's PxWidth and PxHeight values.
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;

		this.magnetVersion = BuildConfig.VERSION_CODE;
	}
}
