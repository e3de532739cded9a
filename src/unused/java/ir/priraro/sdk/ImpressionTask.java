/*
 * Runs one impression request for a BaseAd in the background and routes success to
 * onImpressionLoaded and failure to handleLoadFailure.
 */
package ir.priraro.sdk;

import android.os.AsyncTask;

class ImpressionTask extends AsyncTask<String, Void, Void> {
	volatile ImpressionListener callback;
	BaseAd ad;
	
	ImpressionTask(BaseAd ad) {
		this.ad = ad;
		// The listener is called from doInBackground's worker thread, so the ad's handlers run
		// there rather than on the main thread.
		this.callback = new ImpressionListener() {

			@Override
			public void onImpression(ImpressionDetail impression) {
				ImpressionTask.this.ad.onImpressionLoaded(impression);
			}

			@Override
			public void onError(int errorCode, String message) {
				ImpressionTask.this.ad.handleLoadFailure(errorCode, message);
			}
		};
	}
	
	protected Void sendRequest(String... params) {
		ImpressionRequester.requestImpression(ad.getStepType(), ad.getAdUnitId(), ad.getContext(), callback, 
				ad.getWidth(), ad.getHeight(), ad.isRewarded());
		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return sendRequest(params);
	}
}
