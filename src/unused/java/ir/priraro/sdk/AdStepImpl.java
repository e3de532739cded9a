package ir.priraro.sdk;

import java.util.List;

/**
 * Defines common<br>
 * information in Ad steps.
 * 
 */
class AdStepImpl extends AdStep{

	
	/**
	 * @param stepFile AdFile : an association with a file
	 * @param stepType MagnetStepType : determines Type of the step as defined in{@link MagnetStepType}
	 * @param format MagnetFormats : Format of the step related file
	 * @param conversion StepEvents : conversion event of the step
	 * @param nextStep StepEvents : action for the next step
	 * @param trackings List<StepEvents> : indicates a list of trackings related to the step
	 * @param conversionTime long : conversion time of the step
	 * @param displayTime long : display time of the step
	 */
	AdStepImpl(AdFile stepFile, MagnetStepType stepType, MagnetFormats format, StepEvents conversion,
			StepEvents nextStep, List<StepEvents> trackings,
			long conversionTime, long displayTime) {

		// Arguments go unchecked into fields inherited from AdStep, so nulls and negative times
		// are stored as given.
		this.StepFile = stepFile;
		this.StepType = stepType;
		this.Format = format;
		this.Conversion = conversion;
		this.NextStep = nextStep;
		// The list is kept by reference, not copied, so later changes by the caller show up here.
		this.Tracking = trackings;
		this.conversionTime = conversionTime;
		this.displayTime = displayTime;
	}
	
	AdFile getStepFile() {
		return this.StepFile;
	}

}
