/*
 * Web client for the image page built by AdWebView.loadHtmlImage: it hides the view on a load
 * error, tells an interstitial's callback that the page loaded and later unlocks it, and opens
 * http or https links outside the WebView.
 */
package ir.priraro.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ExternalLinkImageWebClient extends WebViewClient {

	final AdWebView adWebView;

	ExternalLinkImageWebClient(AdWebView adWebView){
		this.adWebView = adWebView;
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// This overload runs on API 23 and later for any failed resource, not just the main page.
		view.setVisibility(View.GONE);
		super.onReceivedError(view, request, error);
	}

	public void onPageFinished(WebView view, String url) {
		if(adWebView.isInterstitial()) {
			if(null != adWebView.listener) {
				adWebView.listener.onPageLoaded();
			}
			// This delay counts from page finish, apart from the global timeout set in the
			// constructor, so the callback can get onUnlock twice.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != adWebView.listener) {
						adWebView.listener.onUnlock();
					}
				}}, adWebView.unlockTimeout);
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Other schemes, or a failed start of the outside activity, return false and leave the
			// WebView to load the link itself.
			if (url.startsWith("http")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				SdkUtils.addNewTaskFlag(adWebView.context, browserIntent);
				adWebView.context.startActivity(browserIntent);
				return true;
			}
		} catch (Exception ex) {
			Logger.logMessage("loadImage - shouldOverrideUrlLoading");
			Logger.logException(ex);
		}
		return false;
	}

}
