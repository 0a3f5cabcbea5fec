package cz.dorvezo.libsoftphone.event;

public class CallEvent extends Event {

    /**
     * @return the first remote user of the call
     */
    public RemoteUser getRemoteUser() {
        return getRemoteUser(0);
    }
}
