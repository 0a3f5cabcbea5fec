/*
 * Keeps service implementations keyed by interface type, in registration order. Registering is
 * allowed only until concludeRegistrationAndStart. That call first lets each implementation
 * resolve its dependencies through get, and only then starts them. release stops them, clears the
 * registry and allows registering again. Every public method synchronizes on the manager.
 */
package cz.dorvezo.ali.sm;

import android.content.Context;

import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds services registered under their interfaces, starts them together and stops them in
 * reverse order. An implementation registered under several interfaces starts and stops once.
 */
public class LifecyclingServiceManager<S, I extends ServiceImpl<S>> implements MutableServiceManager<S, I>, ServiceResolver<S> {
    private static final Log LOG = new Log(LifecyclingServiceManager.class);

    /**
     * Re-registering a type replaces its implementation but keeps the type's first position.
     */
    private final Map<Class<? extends S>, I> mServices = new LinkedHashMap<>();
    private boolean mStarted;

    @Override
    public synchronized void register(Class<? extends S> type, I impl) {
        if (mStarted) {
            throw new IllegalStateException("Cannot register " + type.getSimpleName() + " after the services started");
        }
        mServices.put(type, impl);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends S> T get(Class<T> type) {
        I impl = mServices.get(type);
        if (impl == null) {
            throw new ServiceRetrievalException("Service " + type.getSimpleName() + " is not registered");
        }
        return (T) impl;
    }

    public synchronized void concludeRegistrationAndStart(Context context) {
        mStarted = true;
        List<I> impls = distinctImpls();
        // Every implementation acquires its dependencies before any starts, so it may hold
        // services whose onServiceStarted has not run yet.
        for (I impl : impls) {
            impl.acquireDependencies(this);
        }
        for (I impl : impls) {
            impl.onServiceStarted(context);
            LOG.info("Started " + nameOf(impl));
        }
    }

    public synchronized void release() {
        List<I> impls = distinctImpls();
        // With A, B and C registered in that order, they start as A, B, C and stop as C, B, A.
        Collections.reverse(impls);
        for (I impl : impls) {
            impl.onServiceStopped();
            LOG.info("Stopped " + nameOf(impl));
        }
        mServices.clear();
        mStarted = false;
    }

    /**
     * @return whether the services are started and not released since
     */
    public synchronized boolean isStarted() {
        return mStarted;
    }

    private static String nameOf(Object impl) {
        String name = impl.getClass().getName();
        // Keeps the part after the last dot; a nested class keeps its $ part, e.g. Outer$Inner.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private List<I> distinctImpls() {
        // Compares by identity, so two equal but distinct implementations each start.
        Set<I> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<I> impls = new ArrayList<>();
        for (I impl : mServices.values()) {
            if (seen.add(impl)) {
                impls.add(impl);
            }
        }
        return impls;
    }
}
