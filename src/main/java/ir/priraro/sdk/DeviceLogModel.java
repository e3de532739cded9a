package ir.priraro.sdk;

import android.content.Context;

/**
 * Log payload that carries the request context alongside the log text.
 */
class DeviceLogModel implements Mappable {

    /**
     * Impression request sent along with the log.
     */
    MagnetAdRequestObjectExtended ImpressionRequest;
    String LogBody;


    /**
     * The request is built with an empty ad unit id, the mobile banner type and the last builder
     * flag false, since a log belongs to no real ad slot.
     */
    DeviceLogModel(final Context context, final String logBody) {
        ImpressionRequest = new MagnetAdRequestObjectExtended(new AdRequest.Builder(context, "",
                MagnetStepType.MobileBanner, false).build());
        this.LogBody = logBody;
    }

}
