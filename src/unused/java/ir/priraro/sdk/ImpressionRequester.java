/*
 * Fetches impressions and starts conversion reports. requestImpression builds an
 * ImpressionRequest, and fetchImpression performs a blocking GET, parses the JSON reply into an
 * ImpressionDetail and hands it to the listener. sendConversion builds a request with no size and
 * gives it to a ConversionSender on its own thread.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ImpressionRequester {

	static void requestImpression(MagnetStepType adType, String adUnitId,
			Context context, ImpressionListener callback, Integer adWidth,
			Integer adHeight, boolean rewarded) {

		ImpressionRequest.Builder builder = new ImpressionRequest.Builder(
				context, adUnitId, adType, rewarded);
		// Width and height arrive as Integer and are unboxed into the builder's int setters.
		ImpressionRequest request = builder.setAdWidth(adWidth)
				.setAdHeight(adHeight).build();
		fetchImpression(request, context, callback, rewarded);
	}

	private static void fetchImpression(ImpressionRequest request,
			Context context, ImpressionListener callback, boolean rewarded) {

		Log.i("Ad SDK", "Ad request");
		String urlString = "https://srv.adnetwork.example/api/ads/v2/android/impression?";
		URL requestUrl;
		Gson gson;
		HttpURLConnection connection = null;

		try {
			// The query is built before the network check, so it is built even when offline.
			requestUrl = new URL(urlString + request.buildQuery());
			if (MagnetUtils.isNetworkAvailable(context)) {
				connection = (HttpURLConnection) requestUrl.openConnection();
				connection.setRequestMethod("GET");
				// Waits up to 20 seconds to connect.
				connection.setConnectTimeout(20000);

				connection.connect();
				int responseCode = connection.getResponseCode();
				if (HttpURLConnection.HTTP_OK != responseCode) {
					throw new IOException("Impression -> Response code: "
							+ responseCode);
				}

				InputStream is = connection.getInputStream();
				if (null == is) {
					throw new IOException();
				}

				gson = new Gson();
				ImpressionDetail impression = gson.fromJson(
						new InputStreamReader(is), ImpressionDetail.class);
				// Steps are converted and the reward mark is set before the listener receives the
				// impression.
				impression.convertSteps();

				if (rewarded) {
					impression.markRewarded();
				}

				// This call sits inside the try, so an exception thrown by the listener is logged
				// and also reported through onError.
				callback.onImpression(impression);
			} else {

				// Every failure path reports code -1; only the message differs.
				callback.onError(-1, "No Internet Connection");
			}
		} catch (MalformedURLException e) {

			Logger.logException(e);
			callback.onError(-1, "Request failed");
		} catch (IOException e) {

			Logger.logException(e);
			callback.onError(-1, "Request failed");
		} catch (Exception e) {

			Logger.logException(e);
			callback.onError(-1, "Request failed");
		} finally {

			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static void sendConversion(MagnetStepType adType, String adUnitId,
			long displayTime, long conversionTime,
			ImpressionDetail impression, int stepKey, Context context,
			boolean rewarded) {

		ImpressionRequest.Builder builder = new ImpressionRequest.Builder(
				context, adUnitId, adType, rewarded);
		ImpressionRequest request = builder.build();
		new ConversionSender(request, impression, displayTime,
				conversionTime, stepKey, context).start();
	}
}
