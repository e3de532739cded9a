/*
 * Callbacks for ad loading: preload and failure report an impression id with a message, and
 * receive carries nothing.
 */
package ir.priraro.sdk;

public interface MagnetAdLoadListener {

    void onPreload(int impressionId, String message);

    void onReceive();

    void onFail(int impressionId, String message);
}
