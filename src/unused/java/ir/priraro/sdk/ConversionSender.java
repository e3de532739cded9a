/*
 * Sends one conversion report on its own thread: the constructor builds a MagnetConversion from
 * the request, impression, times and step key, and run posts it as JSON. For a rewarded
 * impression, a 200 reply is read as a ConversionDetail, and its token and tracking id go to the
 * latest rewarded ad.
 */
package ir.priraro.sdk;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ConversionSender implements Runnable {

	private MagnetConversion conversion;
	private ImpressionDetail impression;
	private String threadName;
	private Thread thread;
	private Context context;

	ConversionSender(ImpressionRequest request,
			ImpressionDetail impression, long displayTime,
			long conversionTime, int stepKey, Context context) {

		this.conversion = new MagnetConversion(request, impression,
				displayTime, conversionTime, stepKey);
		this.impression = impression;
		this.threadName = "send click infos";
		this.context = context;
	}

	@Override
	public void run() {

		URL sendConversionUrl;
		Gson gson;
		HttpURLConnection conn = null;
		OutputStream os;
		String urlString = "https://srv.adnetwork.example/api/ads/v2/android/conversion";

		try {

			sendConversionUrl = new URL(urlString);

			// Offline, no connection is opened and the IOException thrown below takes the failure
			// path.
			if (MagnetUtils.isNetworkAvailable(context)) {
				conn = (HttpURLConnection) sendConversionUrl.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				gson = new Gson();

				String json = gson.toJson(conversion);
				os = conn.getOutputStream();
				os.write(json.getBytes());
				os.flush();

				int respCode = conn.getResponseCode();
				BaseAd latestReward = MagnetRewardAd.getLatestAd();

				// Any non-200 code becomes an IOException and so a reward failure.
				if (respCode != HttpURLConnection.HTTP_OK) {
					throw new IOException("Conversion -> response code: "
							+ conn.getResponseCode());
				}

				if (impression.isRewarded()) {
					// Without a latest rewarded ad, the reply body is not read.
					if (null != latestReward) {
						InputStream is = conn.getInputStream();
						if (null == is) {
							throw new IOException();
						}

						ConversionDetail conversionDetail = gson.fromJson(
								new InputStreamReader(is),
								ConversionDetail.class);

						latestReward.notifyRewardSuccessful(
								conversionDetail.getVerificationToken(),
								conversionDetail.getTrackingId());

					}
				}
			} else {
				throw new IOException("No Internet Connection");
			}
		} catch (MalformedURLException e) {
			Logger.logException(e);

		} catch (IOException e) {
			Logger.logException(e);
			notifyRewardFail();

		} catch (Exception e) {
			Logger.logException(e);
			notifyRewardFail();

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// A rewarded conversion that fails, or whose answer can't be read, ends the reward as failed.
	private void notifyRewardFail() {
		BaseAd latestReward = MagnetRewardAd.getLatestAd();
		if (impression.isRewarded() && (null != latestReward)) {
			latestReward.notifyRewardFail();
		}
	}

	/**
	 * Creates the thread only once; any later call does nothing, so one sender can't send twice.
	 */
	void start() {
		if (thread == null) {
			this.thread = new Thread(this, threadName);
			thread.start();
		}
	}
}
