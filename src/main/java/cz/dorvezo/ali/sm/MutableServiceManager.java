/*
 * Declares registering a service implementation under a type it serves.
 */
package cz.dorvezo.ali.sm;

public interface MutableServiceManager<S, I extends ServiceImpl<S>> {
    void register(Class<? extends S> type, I impl);
}
