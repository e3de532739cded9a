/*
 * Volley success callback tied to an AdRequestData; its onResponse body is empty, so a successful
 * reply has no effect.
 */
package ir.priraro.sdk;

import com.android.volley.Response;

final class AdRequestDataResponseListener implements Response.Listener<Object> {

    final AdRequestData adRequestData;

    AdRequestDataResponseListener(AdRequestData adRequestData) {
        this.adRequestData = adRequestData;
    }

    @Override
    public final void onResponse(Object response) {
    }

}
