/*
 * Pairs a log text with a request snapshot of this device, built from a fresh ImpressionRequest
 * given an empty string, MobileBanner and false, so the log carries the same device fields an ad
 * request would.
 */
package ir.priraro.sdk;

import android.content.Context;

class DeviceLogModel implements Mappable {
    MagnetAdRequestObjectExtended ImpressionRequest;
    String LogBody;

     DeviceLogModel(Context context, String logBody){
         ImpressionRequest imRequest = new ImpressionRequest.Builder(context,"", MagnetStepType.MobileBanner,false).build();
         ImpressionRequest = new MagnetAdRequestObjectExtended(imRequest);
         LogBody = logBody;
     }
}
