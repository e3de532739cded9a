/*
 * Lets an object take an AdCallback and later detach from it.
 */
package ir.priraro.sdk;

interface AdCallbackReceiver {
    void setAdCallback(AdCallback adCallback);
    void detach();
}
