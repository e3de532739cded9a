package ir.priraro.sdk.retry;

import android.net.Uri;

/**
 * One download: where from, where to, how it is retried and who is told the result.
 */
public final class Attempt {

    public enum DownloadFlags {
        DEFAULT
    }

    /**
     * Downloader reads destination, retryStrategy and callback, so each must be set before
     * execute.
     */
    final Uri uri;
    public RetryStrategy retryStrategy;
    public Uri destination;
    public DownloadFlags flags;
    public DownloadCallback callback;

    public Attempt(Uri uri) {
        this.uri = uri;
    }
}
