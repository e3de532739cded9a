/*
 * An AdStep variant that carries a file; its constructor fills the inherited step fields directly,
 * and getStepFile returns the file passed in.
 */
package ir.priraro.sdk;

import java.util.List;

final class FileAdStep extends AdStep {

	FileAdStep(AdFile stepFile, MagnetStepType stepType, MagnetFormats format,
			StepEvents conversion, StepEvents nextStep,
			List<StepEvents> tracking, long conversionTime, long displayTime) {
		
		StepFile = stepFile;
		StepType = stepType;
		Format = format;
		Conversion = conversion;
		NextStep = nextStep;
		Tracking = tracking;
		this.conversionTime = conversionTime;
		this.displayTime = displayTime;
	}

	final AdFile getStepFile() {
		return StepFile;
	}
}
