package ir.priraro.sdk.retry;

/**
 * Computes the delay to wait before the next retry.
 */
public interface DelayPolicy {
    /**
     * Returns the delay to be used before the next retry.
     * 
     * @param attempt <code>Attempt</code> from which it will derive the delay
     * @return delay in milliseconds to be used before the next retry
     */
    public int computeDelay(Attempt attempt);
}
