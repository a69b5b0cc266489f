/*
 * Unchecked exception type that adds no fields or messages of its own.
 */
package app.net.ssl;

public class SecureConnectionException extends RuntimeException {
}
