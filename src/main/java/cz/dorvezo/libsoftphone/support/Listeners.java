package cz.dorvezo.libsoftphone.support;

import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;

/**
 * The callbacks of the engine. An object given to {@code Instance.addListeners} gets every callback
 * whose interface it implements.
 */
public class Listeners {
    private Listeners() {}

    public interface OnEventsChanged {
        void onEventsChanged(ChangedEvents events, ChangedStreams streams);
    }

    public interface OnCallStateChanged {
        void onCallStateChanged(CallEvent event, Call.State state);
    }

    public interface OnNewCall {
        void onNewCall(CallEvent event);
    }

    public interface OnContactsChanged {
        void onContactsChanged(ContactSource source);
    }

    public interface OnMediaStatusChanged {
        /** The media of the call (such as its video) changed. */
        void onMediaStatusChanged(CallEvent event);
    }
}
