package ir.priraro.sdk;

import ir.priraro.sdk.volley.Response;
import ir.priraro.sdk.volley.VolleyError;

/**
 * Listener whose only action on failure is to log the error.
 */
final class LogFileReaderErrorListener implements Response.ErrorListener {

    final LogFileReader reader;

    LogFileReaderErrorListener(LogFileReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.logException(error);
    }

}
