/*
 * A ServiceOperationException subtype whose only constructor takes just a message.
 */
package cz.dorvezo.ali.sm;

public class ServiceRetrievalException extends ServiceOperationException {
    public ServiceRetrievalException(String message) {
        super(message);
    }
}
