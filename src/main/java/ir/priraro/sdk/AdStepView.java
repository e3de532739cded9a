package ir.priraro.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Container holding the views a content ad step is bound to.
 */
final class AdStepView extends FrameLayout {

	ContentAdStep step;
	ImageView image;
	TextView headline;
	TextView description;
	ImageView icon;
	TextView callToAction;
	ImageView adIndicator;

	public AdStepView(Context context) {
		super(context);
	}

	/**
	 * Fills the views with the native step's content; the call to action reports the click unless
	 * the whole container is the click layer.
	 */
	void bind(ImpressionDetail impressionDetail, String stepKey, Context context) {
		// The step under this key must be a content step; any other type throws here, and the
		// factory's catch turns that into a null view.
		step = (ContentAdStep) impressionDetail.getAdStep(stepKey);
		ViewBinder.loadImage(icon, step.getIcon().FileUrl);
		ViewBinder.loadImage(image, step.getImage().FileUrl);
		ViewBinder.setTextOrClear(headline, step.getHeadline());
		ViewBinder.setTextOrClear(description, step.getDescription());
		ViewBinder.setTextOrClear(callToAction, step.getCallToAction());
		// A null call-to-action view gets no listener. With a click layer, the container handles
		// the click instead.
		if (callToAction != null && !step.isClickLayer()) {
			callToAction.setOnClickListener(new StepClickListener(this, impressionDetail, stepKey, context));
		}
	}

}
