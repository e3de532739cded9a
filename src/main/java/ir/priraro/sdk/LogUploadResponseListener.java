/*
 * Volley success callback holding a LogFileReader; its onResponse is empty, so a successful reply
 * has no effect.
 */
package ir.priraro.sdk;

import com.android.volley.Response;

final class LogUploadResponseListener implements Response.Listener<Object> {

    final LogFileReader reader;

    LogUploadResponseListener(LogFileReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onResponse(Object success) {
    }

}
