package ir.priraro.sdk;

/**
 * Conversion report carrying the full request, campaign id, timings and step index.
 */
class MagnetConversion implements Mappable {
    MagnetAdRequestObjectExtended ImpressionRequest;
    String CID;
    long DisplayTime;
    long ConversionTime;
    int StepId;

    MagnetConversion(ImpressionRequest ir, ImpressionDetail im, long displayTime, long conversionTime, int adStepID) {
        ImpressionRequest = new MagnetAdRequestObjectExtended(ir);
        CID = im.getCid();

        DisplayTime = displayTime;
        ConversionTime = conversionTime;
        StepId = adStepID;
    }
}
