package ir.priraro.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens popup window requests in the external browser instead of a new WebView window.
 */
final class ExternalLinkChromeClient extends WebChromeClient {

	/**
	 * Only this view's context is used, to start the browser activity.
	 */
	final AdWebView adWebView;

	ExternalLinkChromeClient(AdWebView adWebView){
		this.adWebView = adWebView;
	}

	/**
	 * Progress updates need no action. Visibility is set as soon as loading starts.
	 */
	public void onProgressChanged(WebView view, int progress) {

	}

	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		try {
			// The target URL is read from the hit test on the view that asked for the popup.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getHitTestResult().getExtra()));
			SdkUtils.addNewTaskFlag(adWebView.context, browserIntent);
			adWebView.context.startActivity(browserIntent);
		} catch (Exception ex) {
			// A popup with no link under the touch (opened by a script), or no app to open it,
			// opens nothing.
			Logger.logMessage("onCreateWindow");
			Logger.logException(ex);
		}
		// Returning false means no WebView window is ever created.
		return false;
	}

}
