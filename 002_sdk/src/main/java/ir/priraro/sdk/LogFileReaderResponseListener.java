package ir.priraro.sdk;

import ir.priraro.sdk.volley.Response;

/**
 * Listener that ignores the success response.
 */
final class LogFileReaderResponseListener implements Response.Listener<Object> {

    final LogFileReader reader;

    LogFileReaderResponseListener(LogFileReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onResponse(Object success) {
    }

}
