package cz.dorvezo.libsoftphone.internal.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.EnumSet;

/**
 * A part of the SDK that uses the device under privileges (e.g. its location): an Android service of the app,
 * bound by its owner, which starts and stops the privileged work through {@link #onStart()} and {@link #onStop()}.
 */
public abstract class PrivilegedContext extends Service {
    /**
     * @param privileges what the context uses the device for
     */
    protected PrivilegedContext(EnumSet<Privilege> privileges) {
    }

    /**
     * Called by the owner once it is bound: the privileged work starts.
     */
    public void onStart() {}

    /**
     * Called by the owner before it unbinds: the privileged work stops.
     */
    public void onStop() {}

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * Hands the bound context to its owner, in the same process.
     */
    public class Binder extends android.os.Binder {
        public PrivilegedContext getContext() {
            return PrivilegedContext.this;
        }
    }
}
