package ir.priraro.sdk;

interface DownloadListener {
    void onSuccess(AdCallback adCallback);
    void onComplete();
}
