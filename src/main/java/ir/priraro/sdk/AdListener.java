/*
 * Callback pair reporting either a loaded impression or a MagnetErrors failure.
 */
package ir.priraro.sdk;

interface AdListener {
    void onImpression(ImpressionDetail impressionDetail);
    void onError(MagnetErrors error);
}
