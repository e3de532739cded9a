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

}
