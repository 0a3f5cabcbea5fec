/*
 * Checks how NetworkSnapshot.buildNetworkSnapshot turns the connectivity manager's networks into
 * interfaces and name servers, using networks set up on Robolectric's shadow connectivity manager.
 * Each test starts with no networks and connects some through connect, which registers the network
 * info, capabilities and link properties under one network. It then compares the snapshot built
 * from all the networks the manager lists.
 */
package cz.dorvezo.ali.internal.network

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import cz.dorvezo.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetAddress

class NetworkSnapshotTest : AppTest() {
    /**
     * Fetched on first use and then shared by the setup, connect and snapshot for the rest of the
     * test.
     */
    private val connectivity by lazy { embryo.getSystemService(ConnectivityManager::class.java) }

    /**
     * Clears the shadow's default networks before each test, so the snapshot sees only the
     * networks the test connects.
     */
    @Before
    fun noNetworks() = shadowOf(connectivity).clearAllNetworks()

    /** Connects a network; its id is its legacy type, as the host looks the active network up by type. */
    private fun connect(type: Int, iface: String, transport: Int, internet: Boolean, addresses: List<String>, dns: List<String> = listOf()): NetworkInfo {
        val network = ShadowNetwork.newInstance(type)
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(connectivity).addNetwork(network, info)
        // The capabilities carry the transport, and the internet capability only when internet is
        // true; the second test relies on a network without it being left out.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(transport)
            if (internet) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // The link properties give the interface name, the addresses with the prefix lengths
        // LinkAddress parses from "address/length", and the DNS servers.
        shadowOf(connectivity).setLinkProperties(network, LinkProperties().apply {
            interfaceName = iface
            addresses.forEach { addLinkAddress(LinkAddress(it)) }
            setDnsServers(dns.map(InetAddress::getByName))
        })
        return info
    }

    private fun snapshot() = NetworkSnapshot.buildNetworkSnapshot(connectivity, connectivity.allNetworks.toList())

    @Test
    fun describesTheConnectedNetworksActiveFirst() {
        // Wi-Fi is connected first but never made active. Its link-local IPv6 address is absent
        // from the expected interfaces, and its two name servers, one IPv6 and one IPv4, are
        // expected apart: the IPv4 one among the first, the IPv6 one last.
        connect(ConnectivityManager.TYPE_WIFI, "wlan0", NetworkCapabilities.TRANSPORT_WIFI, true,
            listOf("192.168.1.10/24", "fe80::1/64"), listOf("2001:db8::53", "192.168.1.1"))
        // Mobile becomes the active network, so its interface is expected first even though it was
        // connected second.
        shadowOf(connectivity).setActiveNetworkInfo(connect(ConnectivityManager.TYPE_MOBILE, "rmnet0",
            NetworkCapabilities.TRANSPORT_CELLULAR, true, listOf("10.20.30.40/8"), listOf("10.0.0.53")))

        val snapshot = snapshot()
        // Each interface is formatted as name, address/prefix length and transport constant; only
        // one address per network, the IPv4 one, is expected.
        assertEquals(listOf("rmnet0 10.20.30.40/8 ${NetworkCapabilities.TRANSPORT_CELLULAR}", "wlan0 192.168.1.10/24 ${NetworkCapabilities.TRANSPORT_WIFI}"),
            snapshot.networkInterfaces.map { "${it.name} ${it.address.hostAddress}/${it.mask} ${it.transport}" })
        // The two IPv4 name servers are compared as a set, so their order among themselves is left
        // open; the IPv6 server must come after both.
        assertEquals(setOf("192.168.1.1", "10.0.0.53"), snapshot.nameServers.take(2).map { it.hostAddress }.toSet())
        assertEquals(InetAddress.getByName("2001:db8::53"), snapshot.nameServers.last())
    }

    @Test
    fun leavesOutNetworksTheEngineCannotUse() {
        // A cellular network without the internet capability and a Bluetooth network with it must
        // both yield no interfaces.
        connect(ConnectivityManager.TYPE_MOBILE, "rmnet1", NetworkCapabilities.TRANSPORT_CELLULAR, false, listOf("10.1.1.1/8"))
        connect(ConnectivityManager.TYPE_BLUETOOTH, "bt-pan", NetworkCapabilities.TRANSPORT_BLUETOOTH, true, listOf("192.168.44.2/24"))
        assertTrue(snapshot().networkInterfaces.isEmpty())
    }
}
