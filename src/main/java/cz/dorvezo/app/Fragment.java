package cz.dorvezo.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cz.dorvezo.ali.sm.ServiceBase;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.startup.Embryo;

/**
 * Base of the app's fragments: from its creation to its destruction the fragment gets every engine callback
 * ({@link Listeners}) whose interface it implements.
 */
public class Fragment extends androidx.fragment.app.Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance.addListeners(this);
    }

    @Override
    public void onDestroy() {
        Instance.removeListeners(this);
        super.onDestroy();
    }

    /**
     * @return the application or SDK service
     */
    protected <T extends ServiceBase<? super T>> T getService(Class<T> serviceClass) {
        return Embryo.getService(serviceClass);
    }

    /**
     * Disposes of it when the fragment is destroyed.
     */
    protected void disposeWhenDestroyed(Disposable disposable) {
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable.dispose();
            }
        });
    }
}
