package ir.priraro.sdk;

class MagnetConversion implements Mappable {

    MagnetAdRequestObjectExtended ImpressionRequest;
    String CID;
    long DisplayTime;
    long ConversionTime;
    int StepId;
    int Iteration;


    /**
     * A conversion always gets its own copy of the request data and takes the campaign id from the
     * impression; impressionDetail must be non-null.
     */
    MagnetConversion(final AdRequest adRequest, final ImpressionDetail impressionDetail,
                     final long displayTime, long conversionTime, final int StepId, final int Iteration) {

        this.ImpressionRequest = new MagnetAdRequestObjectExtended(adRequest);

        this.CID = impressionDetail.getCid();
        this.DisplayTime = displayTime;
        this.ConversionTime = conversionTime;

        this.StepId = StepId;

        this.Iteration = Iteration;

    }

}
