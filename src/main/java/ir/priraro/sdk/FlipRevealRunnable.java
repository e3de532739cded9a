/*
 * Last step of the flip sequence: makes the flipped view visible once FlipInRunnable's rotation
 * ends.
 */
package ir.priraro.sdk;

import android.view.View;

final class FlipRevealRunnable implements Runnable {

	final FlipInRunnable flipInRunnable;

	FlipRevealRunnable(FlipInRunnable flipInRunnable){
		this.flipInRunnable = flipInRunnable;
	}

	@Override
	public void run() {
		flipInRunnable.toFlipView.setVisibility(View.VISIBLE);
	}

}
