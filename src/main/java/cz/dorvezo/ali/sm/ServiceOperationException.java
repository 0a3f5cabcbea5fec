/*
 * Unchecked exception, with only a message, for failed service operations.
 */
package cz.dorvezo.ali.sm;

public class ServiceOperationException extends RuntimeException {
    public ServiceOperationException(String message) {
        super(message);
    }
}
