/*
 * Final rotation of the confirm flip, posted 200 ms after the tap: turns the flipped view from 270
 * back to 360 degrees in 10 ms, then posts FlipRevealRunnable on the same handler to show it
 * again.
 */
package ir.priraro.sdk;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

final class FlipInRunnable implements Runnable {

	final View toFlipView;
	final Handler handler;
	final AdWebView adWebView;

	FlipInRunnable(AdWebView adWebView, View toFlipView, Handler handler){
		this.adWebView = adWebView;
		this.toFlipView = toFlipView;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The view is still invisible from FlipOutRunnable while this rotation runs.
		final int duration = 10;
		ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(toFlipView, "rotationX", 270, 360);
		flipAnimation.setDuration(duration);
		flipAnimation.start();
		handler.postDelayed(new FlipRevealRunnable(this), duration);
	}

}
