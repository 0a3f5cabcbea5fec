package cz.dorvezo.softphone.call.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * The call that the call screen controls, if there is one.
 */
public class ControlledCallInfo {
    @Nullable
    private final CallEvent mCall;

    public ControlledCallInfo(@Nullable CallEvent call) {
        mCall = call;
    }

    public boolean hasControlledCall() {
        return mCall != null;
    }

    /**
     * @throws IllegalStateException when there is no controlled call
     */
    @NonNull
    public CallEvent requireControlledCall() {
        if (mCall == null) {
            throw new IllegalStateException("No controlled call");
        }
        return mCall;
    }
}
