/*
 * Passes a click on a native step's call to action to AdSessionManager with its impression, step
 * key and context; unlike AdWebView.finishStep, it stamps no conversion time first.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.View;

final class StepClickListener implements View.OnClickListener {

	final AdStepView step;
	final Context context;
	final ImpressionDetail detail;
	final String stepKey;

	StepClickListener(AdStepView step, ImpressionDetail detail, String stepKey, Context context){
		this.step = step;
		this.detail = detail;
		this.stepKey = stepKey;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		AdSessionManager.INSTANCE.handleClick(detail, stepKey, context);
	}

}
