package ir.priraro.sdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a configuration failure and notifies the optional listener on a new background thread.
 */
final class SdkConfigLoaderErrorListener implements Response.ErrorListener {

    final SdkConfigLoader loader;

    SdkConfigLoaderErrorListener(SdkConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.logException(error);

                if (null != loader.listener) loader.listener.initialConfigFailed();
            }
        };
        new Thread(runnable).start();
    }
}
