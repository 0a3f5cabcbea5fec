package cz.dorvezo.ali.sm;

/**
 * Marker of a service interface.
 *
 * @param <S> the family of services this one belongs to
 */
public interface ServiceBase<S> {
}
