/*
 * Stand-in for the engine's ResolvedPeerAddress (a native handle over the engine's address resolver): it resolves an
 * address the user typed to the engine's canonical form. Here the canonical form is the address without its
 * sip:/sips: scheme, with the host part in lower case; the human-readable form is its user part.
 */
package cz.dorvezo.libsoftphone.data;

import java.util.Locale;

public class ResolvedPeerAddress implements AutoCloseable {
    private final String mCanonical;

    public ResolvedPeerAddress(String address) {
        String bare = address.trim().replaceFirst("(?i)^sips?:", "");
        int at = bare.indexOf('@');
        mCanonical = at < 0 ? bare : bare.substring(0, at) + bare.substring(at).toLowerCase(Locale.ROOT);
    }

    public String get() {
        return mCanonical;
    }

    public String getHumanReadable() {
        int at = mCanonical.indexOf('@');
        return at < 0 ? mCanonical : mCanonical.substring(0, at);
    }

    @Override
    public void close() {
    }
}
