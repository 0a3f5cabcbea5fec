/*
 * Fans redirect state changes out to listeners. registerOnStateChangedCallback adds a callback to
 * a shared list and returns a Disposable that removes it. onRedirectStateChanged then calls each
 * registered callback in the order it was added.
 */
package cz.dorvezo.libsoftphone.call;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallRedirectionManagerImpl extends ServiceImpl<SDKServices.Service>
        implements CallRedirectionManager, CallRedirectionManagerCallbacks {

    /**
     * Copy-on-write, so a callback that unregisters while being notified does not disturb the
     * loop, which iterates over a snapshot.
     */
    private final List<OnStateChangedCallback> mCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public Disposable registerOnStateChangedCallback(OnStateChangedCallback callback) {
        mCallbacks.add(callback);
        return () -> mCallbacks.remove(callback);
    }

    @Override
    public void onRedirectStateChanged(RedirectType type, RedirectState state) {
        for (OnStateChangedCallback callback : mCallbacks) {
            callback.onStateChanged(type, state);
        }
    }
}
