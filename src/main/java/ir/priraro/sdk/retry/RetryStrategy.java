package ir.priraro.sdk.retry;

/**
 * Decides whether a failed attempt is tried again, and after how long.
 */
public interface RetryStrategy {

    /**
     * @return delay in milliseconds to wait before the next try
     */
    int getDelay();

    /**
     * Counts a retry.
     *
     * @throws RetryException when no retry is left
     */
    void retry() throws RetryException;
}
