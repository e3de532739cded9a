/*
 * Holds a verification token and a tracking id as public fields, with getters that return them as
 * stored.
 */
package ir.priraro.sdk;

public class ConversionDetail {
    public String VerificationToken;
    public String TrackingId;

    public String getVerificationToken() {
        return VerificationToken;
    }

    public String getTrackingId() {
        return TrackingId;
    }
}
