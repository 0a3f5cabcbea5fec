/*
 * Captures the device's connected networks at one moment as a list of interface addresses plus a
 * merged DNS server list. buildNetworkSnapshot walks the given networks through
 * ConnectivityManager, drops those it cannot use, and turns each remaining non-link-local address
 * into an InterfaceInfo, putting entries of the active network first. Name servers from all kept
 * networks are deduplicated and ordered IPv4 before IPv6. Provider lets other code supply a
 * snapshot without building one itself.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class NetworkSnapshot {
    private static final Log LOG = new Log(NetworkSnapshot.class);

    private ArrayList<InterfaceInfo> mNetworkInterfaces;
    private ArrayList<InetAddress> mNameServers;

    /**
     * Stores the given lists as they are; the getters return these same list objects, so changes a
     * caller makes to them show in the snapshot.
     */
    public NetworkSnapshot(@NonNull ArrayList<InetAddress> nameServers, @NonNull ArrayList<InterfaceInfo> interfaces) {
        mNetworkInterfaces = interfaces;
        mNameServers = nameServers;
    }

    public ArrayList<InterfaceInfo> getNetworkInterfaces() { return mNetworkInterfaces; }
    public ArrayList<InetAddress> getNameServers() { return mNameServers; }


    public static NetworkSnapshot buildNetworkSnapshot(@NonNull ConnectivityManager connMgr, @NonNull Collection<Network> networkList) {
        ArrayList<InterfaceInfo> networkInterfaces = new ArrayList<>();
        HashSet<InetAddress> ip4Servers = new HashSet<>();
        HashSet<InetAddress> ip6Servers = new HashSet<>();

        // Below API 23 there is no active-network query, so activeNetwork stays null and no entry
        // is moved to the front; the same API level gates the network handle, which otherwise
        // falls back to 0.
        Network activeNetwork = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)?connMgr.getActiveNetwork():null);

        for (Network network : networkList) {
            NetworkInfo networkInfo = connMgr.getNetworkInfo(network);
            LinkProperties linkProperties = connMgr.getLinkProperties(network);
            NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);

            // Any network whose info, link properties or capabilities come back null is skipped,
            // as is any network not currently connected.
            if (networkInfo == null || linkProperties == null || networkCapabilities == null)
                continue;

            if (!networkInfo.isConnected())
                continue;

            String ifaceName = linkProperties.getInterfaceName();
            long networkHandle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)?network.getNetworkHandle(): 0;
            Integer transport = NetworkUtil.resolveNetworkTransport(networkCapabilities);

            if (ifaceName == null) {
                LOG.warning("Ignoring unknown network + " + networkInfo.toString());
                continue;
            }

            if (transport == null) {
                LOG.debug("Ignoring network with unsupported transport: " + networkInfo.toString());
                continue;
            }

            // Cellular networks are kept only if they offer internet; other supported transports
            // are kept whatever their capabilities.
            if (transport == NetworkCapabilities.TRANSPORT_CELLULAR &&
                    !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                LOG.debug("Ignoring mobile network without internet capability: " + networkInfo.toString());
                continue;
            }

            // DNS servers are gathered before the address loop, so a network whose addresses are
            // all link-local still contributes its name servers.
            extractNameServers(linkProperties, ip4Servers, ip6Servers);

            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                if (linkAddress.getAddress().isLinkLocalAddress())
                    continue;

                // Addresses of the active network are inserted at index 0, so they end up ahead of
                // all others but in reverse of their link order, e.g. active addresses A then B
                // give [B, A, ...]; addresses of other networks are appended.
                networkInterfaces.add(
                        network.equals(activeNetwork) ? 0 : networkInterfaces.size(),
                        new InterfaceInfo(
                                ifaceName,
                                transport,
                                networkHandle,
                                linkAddress.getAddress(),
                                (short) linkAddress.getPrefixLength())
                );
            }
        }

        // IPv4 servers come first, then IPv6; within each family the HashSet order is undefined,
        // and a server listed by two networks appears once.
        ArrayList<InetAddress> nameServers = new ArrayList<>();
        nameServers.addAll(ip4Servers);
        nameServers.addAll(ip6Servers);
        return new NetworkSnapshot(nameServers, networkInterfaces);
    }


    /**
     * Splits the link's DNS servers by family: anything that is not an Inet4Address goes into the
     * IPv6 set.
     */
    private static void extractNameServers(@NonNull LinkProperties linkProperties, @NonNull HashSet<InetAddress> ip4Servers, @NonNull HashSet<InetAddress> ip6Servers) {
        for (InetAddress nameAddress : linkProperties.getDnsServers()) {
            if (nameAddress instanceof Inet4Address)
                ip4Servers.add(nameAddress);
            else
                ip6Servers.add(nameAddress);
        }
    }


    /**
     * One address on one interface; mask holds the prefix length, e.g. 24 for a /24 IPv4 address,
     * not a dotted netmask.
     */
    public static class InterfaceInfo {
        private String name;
        private int transport;
        private long networkHandle;
        private InetAddress address;
        private short mask;

        public InterfaceInfo(@NonNull  String name, int transport, long networkHandle, @NonNull InetAddress address, short mask) {
            this.name = name;
            this.transport = transport;
            this.networkHandle = networkHandle;
            this.address = address;
            this.mask = mask;
        }

        public String getName() { return name; }
        public int getTransport() { return transport; }
        public long getNetworkHandle() { return networkHandle; }
        public InetAddress getAddress() { return address; }
        public short getMask() { return mask; }
    }

    public interface Provider {
        public NetworkSnapshot getNetworkSnapshot();
    }
}
