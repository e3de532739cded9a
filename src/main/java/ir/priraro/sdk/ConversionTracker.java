/*
 * Reports a finished ad step to the ad server and, for rewarded impressions, turns the reply into
 * a callback on the shared MagnetRewardAd instance. sendConversion builds an AdRequest for the
 * step type, wraps it with the impression, step index and timings in a MagnetConversion, and
 * queues it as a GsonRequest through VolleyManager. A success reply carries a verification token
 * and tracking id for the reward ad. A failure body is parsed as MagnetErrors and forwarded as a
 * reward failure. Any exception in either callback falls back to reportRewardError's generic -1
 * error.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

final class ConversionTracker implements StepCallback {

    @SuppressWarnings("Convert2Lambda")
    @Override
    public final void sendConversion(final MagnetStepType type, long displayTime, long conversionTime,
                               final ImpressionDetail impressionDetail, int stepIndex, final Context context, final boolean rewarded) {
        // The ad unit id is null here, so only the step type and the rewarded flag shape this
        // request.
        AdRequest.Builder adBuilder = new AdRequest.Builder(context, null, type, rewarded);
        final AdRequest adRequest = adBuilder.build();
        // impressionDetail must be non-null, because its Iteration is read here.
        MagnetConversion conversion = new MagnetConversion(adRequest, impressionDetail, displayTime, conversionTime, stepIndex, impressionDetail.Iteration);

        Response.Listener<ConversionDetail> listener = new Response.Listener<ConversionDetail>() {
            @Override
            public void onResponse(final ConversionDetail response) {
                try {
                    // On success, non-rewarded impressions get no callback at all and the reply is
                    // dropped.
                    if (impressionDetail.rewarded) {
                        MagnetRewardAd ad = MagnetRewardAd.getInstance();
                        // If getInstance gives null, nobody can be told, so the reply is dropped
                        // without an error.
                        if (null != ad) {
                            String verificationToken = response.getVerificationToken();
                            String trackingId = response.getTrackingId();
                            // RewardSuccessTask carries the token and tracking id to the reward ad
                            // through SdkUtils.postToMainThread.
                            SdkUtils.postToMainThread(new RewardSuccessTask(ad, verificationToken, trackingId));
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, such as a null response, becomes the
                    // generic reward error.
                    reportRewardError(impressionDetail);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    Logger.logException(error);

                    if (null != error & null != error.getMessage()) {
                        Gson gson = new Gson();
                        // The error message is read as the server's JSON error body. Text that is
                        // not such JSON throws, and the catch below then sends the generic error.
                        MagnetErrors magnetErrors = gson.fromJson(error.getMessage(), MagnetErrors.class);

                        // handle ad rewarded
                        if (impressionDetail.rewarded) {
                            AdBase ad = MagnetRewardAd.getInstance();
                            if (null != ad)
                                ad.notifyRewardFailure(magnetErrors);
                        }
                    } else {
                        // With no message there is nothing to parse, so the generic -1 error is
                        // sent instead.
                        reportRewardError(impressionDetail);
                    }
                } catch (Exception e) {
                    reportRewardError(impressionDetail);
                }
            }
        };

        // addRequest gives the request a policy of two retries before it is queued.
        VolleyManager.INSTANCE.addRequest(context,
                new GsonRequest<>("https://srv.adnetwork.example/api/ads/v2/android/conversion",
                        ConversionDetail.class, conversion, listener, errorListener, Request.Priority.NORMAL));
    }

    /**
     * Builds a one-entry MagnetErrors with code -1 and a fixed message and hands it to the reward
     * ad. It does nothing for non-rewarded impressions or when getInstance returns null.
     */
    static void reportRewardError(ImpressionDetail impressionDetail) {
        if (impressionDetail.rewarded) {
            List<Errors> errorList = new ArrayList<>();
            errorList.add(new Errors(-1, "unexpected error occurred"));
            MagnetErrors errors = new MagnetErrors();
            errors.setErrors(errorList);
            AdBase ad;
            if (null != (ad = MagnetRewardAd.getInstance())) ad.notifyRewardFailure(errors);
        }
    }

}
