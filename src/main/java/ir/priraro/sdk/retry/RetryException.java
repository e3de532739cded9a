package ir.priraro.sdk.retry;

/**
 * Thrown by a RetryStrategy when no retry is left.
 */
public class RetryException extends Exception {
}
