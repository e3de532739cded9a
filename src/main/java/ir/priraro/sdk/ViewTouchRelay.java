/*
 * Pre-Honeycomb counterpart of FlipOverlayTouchRelay: forwards touches on the plainly added
 * confirm overlay to AdWebView.handleTouch.
 */
package ir.priraro.sdk;

import android.view.MotionEvent;
import android.view.View;

final class ViewTouchRelay implements View.OnTouchListener {

	final AdWebView adWebView;

	ViewTouchRelay(AdWebView adWebView){
		this.adWebView = adWebView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return adWebView.handleTouch(v, event);
	}

}
