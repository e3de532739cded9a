/*
 * Callback with two notifications: one passing an AdPlaybackListener, one signalling completion.
 */
package ir.priraro.sdk;

interface DownloadCallback {
    void onResult(AdPlaybackListener listener);
    void onComplete();
}
