package cz.dorvezo.ali.sm;

/**
 * Gives a service implementation the other services of its family.
 */
public interface ServiceResolver<S> {
    <T extends S> T get(Class<T> type);
}
