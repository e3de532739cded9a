/*
 * Sends touches on the animated confirm overlay to AdWebView.handleTouch, so the overlay's own
 * bounds judge the confirming tap.
 */
package ir.priraro.sdk;

import android.view.MotionEvent;
import android.view.View;

final class FlipOverlayTouchRelay implements View.OnTouchListener {

	final AdWebView adWebView;

	FlipOverlayTouchRelay(AdWebView adWebView){
		this.adWebView = adWebView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return adWebView.handleTouch(v, event);
	}

}
