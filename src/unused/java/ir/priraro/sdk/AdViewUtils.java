/*
 * Helpers that fill an ad's views and tolerate missing pieces. The text and call-to-action setters
 * skip a null view and clear old text before setting new; the call-to-action setter also attaches
 * a click listener. The image loader fetches a bitmap off the main thread and fades it in. The
 * download runs in an AsyncTask that holds the view only through a weak reference, so a view that
 * has gone away is not updated.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

class AdViewUtils {

    /**
     * Safely sets the text of a {@link TextView}.
     */
    static void setTextSafely(@Nullable final TextView target, @Nullable final String text) {
        if (target == null) {
            Log.d("Magnet SDK", "Attempted to add text (" + text + ") to null TextView.");
            return;
        }
        // Clearing first means a null text leaves the view empty instead of showing what it held
        // before.
        target.setText(null);
        if (text == null)
            Log.d("Magnet SDK", "Attempted to set TextView contents to null.");
        else target.setText(text);
    }

    /**
     * Safely sets the initial image of an {@link ImageView}.
     */
    static void loadImage(final ImageView target, final String url, final String clickUrl) {
        if (target == null) {
            Log.d("Magnet SDK", "Attempted to add image to to null ImageView.");
            return;
        }

        final Context context = target.getContext();
        if(context == null)
            return;

        // Each early return leaves the view's image, listener and visibility unchanged.
        if (url == null)
            return;

        // Returns at once; the bitmap arrives later through onPostExecute, so the view below is
        // made visible before its image exists.
        new ImageLoadTask(target).execute(url);

        if (clickUrl != null) {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the click URL outside the app after passing the intent through
                        // MagnetUtils.addNewTaskFlag; a failure, such as no app handling the URL,
                        // is only logged.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        MagnetUtils.addNewTaskFlag(context, browserIntent);
                        context.startActivity(browserIntent);

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }

        target.setVisibility(View.VISIBLE);
    }


    /**
     * Safely sets the text and click listener of a call-to-action {@link TextView}.
     */
    static void setCallToAction(@Nullable final TextView target,
                                @Nullable final String text,
                                final View.OnClickListener listener) {

        if (target == null) {
            Log.d("Magnet SDK", "Attempted to add text (" + text + ") to null Button.");
            return;
        }

        target.setText(null);

        if (text != null) {
            Log.d("Magnet SDK", "Try a default text for Call To Action button.");
            target.setText(text);
        }

        // A null listener leaves any existing click listener in place.
        if (listener != null) {
            target.setOnClickListener(listener);
        }
    }

    private static class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The weak reference lets the view be collected while the download runs; onPostExecute
         * then finds null and does nothing.
         */
        WeakReference<ImageView> viewRef;

        public ImageLoadTask(ImageView view){
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is fetched.
            return downloadBitmap(urls[0]);
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task never shows its result, even when the download completed.
            if (isCancelled()) {
                bitmap = null;
            }
            if (viewRef != null) {
                ImageView view = viewRef.get();
                if (view != null) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                        // Fades the image in from transparent over 500 ms and keeps it opaque
                        // afterwards.
                        AlphaAnimation anim = new AlphaAnimation(0, 1);
                        anim.setDuration(500);
                        anim.setFillAfter(true);
                        view.startAnimation(anim);
                    }
                }
            }
        }

        /**
         * Returns null for any status other than 200, for a stream BitmapFactory can't decode, and
         * for any exception, which is logged. The finally block closes the connection in every
         * case.
         */
        private Bitmap downloadBitmap(String url) {
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                if (urlConnection != null)
                    urlConnection.disconnect();
                Logger.logException(e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

}
