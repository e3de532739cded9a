package ir.priraro.sdk;

import ir.priraro.sdk.volley.Response;
import ir.priraro.sdk.volley.VolleyError;

/**
 * Listener whose only action on failure is to log the error.
 */
final class AdRequestDataErrorListener implements Response.ErrorListener {

    final AdRequestData adRequestData;

    AdRequestDataErrorListener(AdRequestData adRequestData) {
        this.adRequestData = adRequestData;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.logException(error);
    }

}
