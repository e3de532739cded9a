package ir.priraro.sdk;

interface DownloadCallback {
    void onResult(AdPlaybackListener error);
    void onComplete();
}
