package ir.priraro.sdk;

import android.content.Context;

import com.android.volley.Request;

/**
 * Sends the initial-configuration request and holds the listener told when it finishes.
 */
final class SdkConfigLoader {

    InitialConfigListener listener;

    /**
     * Posts the device's request data, built as for a log (no ad unit, mobile banner, not
     * rewarded); the answer is applied by SdkConfigLoaderResponseListener.
     */
    @SuppressWarnings("unchecked")
    void load(Context context) {
        MagnetAdRequestObjectExtended request = new MagnetAdRequestObjectExtended(
                new AdRequest.Builder(context, "", MagnetStepType.MobileBanner, false).build());
        VolleyManager.INSTANCE.addRequest(context, new GsonRequest<DeviceConfiguration>(
                "https://srv.adnetwork.example/api/ads/v2/android/InitialConfiguration", DeviceConfiguration.class, request,
                new SdkConfigLoaderResponseListener(this), new SdkConfigLoaderErrorListener(this), Request.Priority.HIGH));
    }

}
