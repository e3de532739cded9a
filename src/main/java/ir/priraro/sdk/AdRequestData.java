/*
 * Builds, at construction, the map that SdkUtils.getInstalledApps gives for the context, together
 * with a non-rewarded mobile-banner AdRequest that has an empty ad unit id.
 */
package ir.priraro.sdk;

import android.content.Context;

import java.util.Map;

final class AdRequestData {

    Map<String, String> params;

    AdRequest request;

    Context context;

    public AdRequestData(Context context) {
        this.params = SdkUtils.getInstalledApps(context);
        this.request = new AdRequest.Builder(context, "", MagnetStepType.MobileBanner, false).build();
    }

}
