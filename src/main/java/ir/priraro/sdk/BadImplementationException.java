/*
 * Checked exception that only carries a message, which it passes straight to Exception.
 */
package ir.priraro.sdk;

public class BadImplementationException extends Exception {

    public BadImplementationException(String message) {
        super(message);
    }

}
