package ir.priraro.sdk.retry;

/**
 * Told once when a download ends: the file is written, or every try failed.
 */
public interface DownloadCallback {

    void onComplete();

    /**
     * Downloader passes -1 and the last exception's text.
     */
    void onFailure(int errorCode, String errorMessage);
}
