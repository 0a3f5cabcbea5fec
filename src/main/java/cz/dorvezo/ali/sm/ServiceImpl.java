package cz.dorvezo.ali.sm;

import android.content.Context;

/**
 * Base of a service implementation run by a {@link LifecyclingServiceManager}.
 *
 * @param <S> the family of services the implementation belongs to
 */
public abstract class ServiceImpl<S> {

    /**
     * Called when registration is concluded, before any service of the manager starts.
     */
    public void acquireDependencies(ServiceResolver<S> resolver) {}

    public void onServiceStarted(Context context) {}

    public void onServiceStopped() {}
}
