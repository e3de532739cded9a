package ir.priraro.sdk.retry;

/**
 * Provides a backoff algorithm where the retry delay increases exponentially
 * between subsequent retries.
 * 
 */
public final class ExponentialBackoff implements RetryStrategy {

    private final int maxAttempts;
    private final float multiplier;
    /**
     * Starts at 5000 ms; with a multiplier of 1, each retry doubles it: 10000, 20000, 40000.
     */
    private int delay = 5000;
    private int attempts;

    public ExponentialBackoff() {
        this(1);
    }

    public ExponentialBackoff(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        this.multiplier = 1;
    }

    @Override
    public final int getDelay() {
        return delay;
    }

    @Override
    public final void retry() throws RetryException {
        // The delay still grows on the attempt that throws, and attempts never resets, so the
        // instance only serves one retry sequence.
        attempts++;
        // Set the next retry delay.
        // The delay grows exponentially for each retry attempt.
        this.delay += this.delay * this.multiplier;

        // Throws once attempts exceeds maxAttempts; the default allows one retry.
        if (!(attempts <= maxAttempts)) {
            throw new RetryException();
        }
    }
}
