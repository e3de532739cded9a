/*
 * Requests an ad impression for an ad unit and hands the result to an AdListener. loadAd builds an
 * AdRequest with size and iteration, appends its query to the impression endpoint and queues a
 * GsonRequest through VolleyManager. On success the reply is prepared, tagged with the rewarded
 * flag and iteration, and its cookie and targeted-app set are stored in shared preferences before
 * onImpression is called. On failure, or if any of those steps throws, the listener gets onError
 * with either the server's parsed errors or a generic -1 error from createErrors.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ImpressionTracker implements AdLoader {

    @SuppressWarnings("Convert2Lambda")
    @Override
    public final void loadAd(MagnetStepType type, String adUnitId, Context context,
                             final AdListener listener, final int iteration, int width, int height, final boolean rewarded) {
        // Width, height and iteration are builder fields set after construction; they must be set
        // before build() to be part of the request.
        AdRequest.Builder builder = new AdRequest.Builder(context, adUnitId, type, rewarded);
        builder.adWidth = width;
        builder.adHeight = height;
        builder.iteration = iteration;
        final AdRequest adRequest = builder.build();

        Response.Listener<ImpressionDetail> responseListener = new Response.Listener<ImpressionDetail>() {
            @Override
            public void onResponse(final ImpressionDetail response) {
                try {
                    // specializeSteps runs first. If it throws, the catch below reports a generic
                    // error and onImpression is never called.
                    response.specializeSteps();
                    if (rewarded) {
                        response.rewarded = true;
                    }
                    // attach ad iterate property
                    response.Iteration = iteration;

                    // save cookie to preference
                    SharedPreferences preferences = context.getSharedPreferences("APP_COOKIE", Context.MODE_PRIVATE);
                    // Each reply overwrites the stored cookie, and apply() writes it
                    // asynchronously.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APP_COOKIE", response.Cookie);
                    editor.apply();

                    // apps targeted by this ad
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        Set<String> apps = response.TargetedApps;
                        preferences = context.getSharedPreferences("TARGETED_APPS", Context.MODE_PRIVATE);
                        editor = preferences.edit();
                        // Like the cookie, the stored set is replaced by each reply rather than
                        // merged.
                        editor.putStringSet("TARGETED_APPS", apps);
                        editor.apply();
                    }

                    // onImpression runs last, after both preference writes, and only if no earlier
                    // step threw.
                    listener.onImpression(response);
                } catch (Exception e) {
                    // An answer that cannot be used, such as one without steps, is a generic error.
                    listener.onError(createErrors(null));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Logger.logException(error);

                    if (null != error && null != error.getMessage()) {
                        Gson gson = new Gson();
                        // The error message is read as the server's JSON error body. Text that is
                        // not such JSON throws and is handled in the catch below.
                        MagnetErrors errors = gson.fromJson(error.getMessage(), MagnetErrors.class);

                        // A body that parses but has no error list is replaced with the generic
                        // error, so on this path the listener never gets a null list.
                        if (null != errors.getErrors()) {
                            listener.onError(errors);
                        } else {
                            listener.onError(createErrors(null));
                        }
                    } else {
                        listener.onError(createErrors(null));
                    }
                } catch (Exception e) {
                    // When parsing fails, the raw error message itself becomes the text of the -1
                    // error.
                    if (null != error) {
                        listener.onError(createErrors(error.getMessage()));
                    } else {
                        listener.onError(createErrors(null));
                    }
                }
            }
        };
        Log.i("Beacon SDK", "Ad request");

        // The string from adRequest.buildQuery is appended after '?', so the request parameters
        // travel in the URL.
        VolleyManager.INSTANCE.addRequest(context, new GsonRequest<>("https://srv.adnetwork.example/api/ads/v2/android/impression?"
                + adRequest.buildQuery(), ImpressionDetail.class, responseListener, errorListener, Request.Priority.NORMAL));
    }

    /**
     * Wraps a single Errors entry with code -1 in a MagnetErrors. A null message becomes the fixed
     * unexpected-error text.
     */
    static MagnetErrors createErrors(String message) {
        List<Errors> errorList = new ArrayList<>();
        errorList.add(new Errors(-1, message != null ? message : "unexpected error occurred"));
        MagnetErrors errors = new MagnetErrors();
        errors.setErrors(errorList);
        return errors;
    }

}
