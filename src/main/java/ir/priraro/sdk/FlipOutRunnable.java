/*
 * Runs once the first flip has turned the ad edge-on: it hides the ad, inserts the confirm view at
 * index 1 of AdWebView's parent, marks the overlay as shown so the next tap confirms, and turns
 * the confirm view from 90 to 0 degrees over 100 ms.
 */
package ir.priraro.sdk;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

final class FlipOutRunnable implements Runnable {

	final View toFlipView;
	final ConfirmWebView confirmWebView;
	final AdWebView adWebView;

	FlipOutRunnable(AdWebView adWebView, View toFlipView, ConfirmWebView confirmWebView){
		this.adWebView = adWebView;
		this.toFlipView = toFlipView;
		this.confirmWebView = confirmWebView;
	}

	@Override
	public void run() {
		toFlipView.setVisibility(View.INVISIBLE);
		((ViewGroup) adWebView.getParent()).addView(confirmWebView, 1);
		adWebView.overlayShown = true;

		final int duration = 100;
		ObjectAnimator backFlipAnimation = ObjectAnimator.ofFloat(confirmWebView, "rotationX", 90, 0);
		backFlipAnimation.setDuration(duration);
		backFlipAnimation.start();
	}

}
