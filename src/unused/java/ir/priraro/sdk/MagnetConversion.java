/*
 * Records one conversion: a snapshot of the request, the impression's Cid, the display and
 * conversion times, and the step number. The constructor reads the Cid directly, so the impression
 * must not be null.
 */
package ir.priraro.sdk;

class MagnetConversion implements Mappable {
    MagnetAdRequestObjectExtended ImpressionRequest;
    String CID;
    long DisplayTime;
    long ConversionTime;
    int StepId;

    MagnetConversion(ImpressionRequest request, ImpressionDetail impression, long displayTime, long conversionTime, int stepId) {
        ImpressionRequest = new MagnetAdRequestObjectExtended(request);
        CID = impression.getCid();

        DisplayTime = displayTime;
        ConversionTime = conversionTime;
        StepId = stepId;
    }
}
