/*
 * Process-wide singleton enum that holds one Volley RequestQueue and one ImageLoader, each created
 * lazily on first use. Requests enter through addRequest, which first sets a retry policy with the
 * default timeout and backoff but two retries. The image loader caches bitmaps in an
 * LruBitmapCache created with 20.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

enum VolleyManager {

    INSTANCE;

    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    VolleyManager() {
        // Volley debug logging is switched off once, when the enum constant is created.
        VolleyLog.DEBUG = false;
    }

    private synchronized RequestQueue getRequestQueue(Context context) {
        // Building the queue from the application context keeps it from holding the caller's
        // context.
        if (null == this.requestQueue) this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());

        return requestQueue;
    }

    /**
     * Synchronized on the enum instance, like getRequestQueue, so concurrent first calls create
     * only one loader and one queue.
     */
    final synchronized ImageLoader getImageLoader(Context context) {
        if (null == this.imageLoader)
            this.imageLoader = new ImageLoader(getRequestQueue(context), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruBitmapCache(20);

                @Override
                public final Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public final void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });

        return imageLoader;
    }

    final <T> void addRequest(Context context, Request<T> request) {
        // Any retry policy already set on the request is replaced.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

}
