/*
 * Callback receiving either an impression's details or an error code with message.
 */
package ir.priraro.sdk;

interface ImpressionListener {
    void onImpression(ImpressionDetail impressionDetail);

    void onError(int errorCode, String errorMessage);
}
