package cz.dorvezo.ali.internal.network;

import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

/**
 * Network helpers of {@link NetworkSnapshot}.
 */
final class NetworkUtil {
    /** The transports the engine can use, the preferred first (a VPN also carries its underlying transport). */
    private static final int[] SUPPORTED_TRANSPORTS = {
            NetworkCapabilities.TRANSPORT_VPN,
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_ETHERNET,
            NetworkCapabilities.TRANSPORT_CELLULAR,
    };

    private NetworkUtil() {}

    /**
     * @return the network's transport (a {@code NetworkCapabilities.TRANSPORT_*} value), or null when the engine
     * can't use any of its transports
     */
    @Nullable
    static Integer resolveNetworkTransport(NetworkCapabilities capabilities) {
        for (int transport : SUPPORTED_TRANSPORTS) {
            if (capabilities.hasTransport(transport)) {
                return transport;
            }
        }
        return null;
    }
}
