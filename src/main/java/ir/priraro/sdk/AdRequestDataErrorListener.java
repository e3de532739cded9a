/*
 * Volley error callback tied to an AdRequestData; on failure it only passes the error to
 * Logger.logException and leaves the data untouched.
 */
package ir.priraro.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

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
