/*
 * Holds a remote user's transport URI and display name, and turns them into a StreamParty.
 */
package cz.dorvezo.libsoftphone.event;

public class RemoteUser {
    private String mTransportUri;
    private String mDisplayName;

    public String getTransportUri() {
        return mTransportUri;
    }

    public void setTransportUri(String transportUri) {
        mTransportUri = transportUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * @return the party of this user, matched to the address book
     */
    public StreamParty toStreamParty() {
        StreamParty party = new StreamParty(mTransportUri);
        party.displayName = mDisplayName;
        // Null matches against any account. If an address-book contact is found, its name replaces
        // the display name set above; otherwise that name stays.
        party.match(null);
        return party;
    }
}
