/*
 * Volley error callback holding a LogFileReader; a failed request is only passed to
 * Logger.logException, with nothing retried.
 */
package ir.priraro.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LogUploadErrorListener implements Response.ErrorListener {

    final LogFileReader reader;

    LogUploadErrorListener(LogFileReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.logException(error);
    }

}
