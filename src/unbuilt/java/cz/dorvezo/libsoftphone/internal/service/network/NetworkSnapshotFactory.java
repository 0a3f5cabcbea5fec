/*
 * Builds a NetworkSnapshot of the device's connected networks by walking the networks
 * ConnectivityManager reports, active network first. Each remaining network contributes one
 * InterfaceInfo per non-link-local address, one per 464XLAT route gateway, and its DNS servers. A
 * network is skipped if it is disconnected, its queries throw, it lacks link properties or an
 * interface name, its transport is unmapped, or it is cellular without internet capability.
 * Transport sets collapse to one NativeTransport with VPN taking precedence, and a VPN also
 * records the transport beneath it. An exception outside the per-network checks yields an empty
 * snapshot rather than propagating.
 */
package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.net.InterfaceInfo;
import cz.dorvezo.ali.net.NativeTransport;
import cz.dorvezo.ali.net.NetworkStateObserver;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public final class NetworkSnapshotFactory
{
	private static final Log LOG = NetworkLog.createLog(NetworkSnapshotFactory.class);

	private NetworkSnapshotFactory () {}

	public static NetworkSnapshot buildNetworkSnapshot(ConnectivityManager connectivityManager)
	{
		try
		{
			NetworkSnapshot.Builder snapshot = new NetworkSnapshot.Builder();
			// Because of the ordering in getCurrentNetworks, the active network's interfaces and
			// name servers are added to the builder before any other network's.
			for (Network network : getCurrentNetworks(connectivityManager))
			{
				NetworkInfo networkInfo;
				LinkProperties linkProperties;
				EnumSet<NetworkCapability> networkCapabilities;
				EnumSet<NetworkTransportType> networkTransportTypes;

				try
				{
					networkInfo = connectivityManager.getNetworkInfo(network);
				}
				catch (Exception e)
				{
					LOG.warning("Ignoring network " + network + " with exception: %s", e);
					continue;
				}

				// A null NetworkInfo is handled the same as a disconnected network.
				if (networkInfo == null || !networkInfo.isConnected())
				{
					LOG.debug("Ignoring disconnected network " + networkInfo);
					continue;
				}

				try
				{
					linkProperties = connectivityManager.getLinkProperties(network);
					if (linkProperties == null)
					{
						LOG.warning("Ignoring network " + networkInfo + " with null link properties");
						continue;
					}
					// Capabilities are queried twice and converted separately; both calls sit
					// inside the try, so if either throws, the network is skipped.
					networkCapabilities = NetworkCapability
							.fromNetworkCapabilities(connectivityManager.getNetworkCapabilities(network));
					networkTransportTypes = NetworkTransportType
							.fromNetworkCapabilities(connectivityManager.getNetworkCapabilities(network));
				}
				catch (Exception e)
				{
					LOG.warning("Ignoring network " + networkInfo + " with exception: %s", e);
					continue;
				}

				String interfaceName = linkProperties.getInterfaceName();
				if (interfaceName == null)
				{
					LOG.warning("Ignoring unknown network + " + networkInfo);
					continue;
				}

				// A null result means the set holds none of the mapped transports; for example,
				// {VPN, WiFi} collapses to VPN, with WiFi as the underlying transport.
				NativeTransport networkTransport = collapseNetworkTransport(networkTransportTypes);
				if (networkTransport == null)
				{
					LOG.debug("Ignoring network " + networkInfo + " with unsupported transport " + networkTransportTypes);
					continue;
				}
				if (networkTransport == NativeTransport.Cellular && !networkCapabilities.contains(NetworkCapability.Internet))
				{
					LOG.debug("Ignoring mobile network without internet capability: " + networkInfo);
					continue;
				}
				NativeTransport underlyingNetworkTransport = null;
				if (networkTransport == NativeTransport.VPN)
					underlyingNetworkTransport = getTransportsIgnoringVPN(networkTransportTypes);

				// The same handle is shared by every entry built for this network, including the
				// 464XLAT entries.
				long networkHandle = network.getNetworkHandle();
				for (LinkAddress linkAddress : linkProperties.getLinkAddresses())
				{
					InetAddress address = linkAddress.getAddress();
					// Link-local addresses are skipped.
					if (address.isLinkLocalAddress())
						continue;
					// The prefix length becomes the mask, so a /64 address gets mask 64.
					InterfaceInfo ni = new InterfaceInfo.Builder()
							.setName(interfaceName).setTransport(networkTransport)
							.setUnderlyingTransport(underlyingNetworkTransport)
							.setNetworkHandle(networkHandle).setAddress(address)
							.setMask((short) linkAddress.getPrefixLength()).build();
					snapshot.addNetworkInterface(ni);
				}
				// Add an entry for the 464XLAT interface, taken from the route gateway.
				for (RouteInfo route : LinkPropertiesReflect.getAllRoutes(linkProperties))
				{
					if (NetworkStateObserver.is464XLATAddress(route.getGateway()))
					{
						// Unlike address entries, this one takes the route's interface name and
						// sets no mask.
						InterfaceInfo ni = new InterfaceInfo.Builder()
								.setName(route.getInterface()).setTransport(networkTransport)
								.setUnderlyingTransport(underlyingNetworkTransport)
								.setNetworkHandle(networkHandle).setAddress(route.getGateway()).build();
						snapshot.addNetworkInterface(ni);
					}
				}
				snapshot.addNameServers(linkProperties.getDnsServers());
			}
			NetworkSnapshot result = snapshot.build();
			LOG.info("Built network snapshot: " + result);
			return result;
		}
		catch (Exception e)
		{
			LOG.warning("Failed to build network snapshot: %s", e);
			// The fallback snapshot has empty interface and name server lists.
			return new NetworkSnapshot(new ArrayList<>(), new ArrayList<>());
		}
	}

	private static List<Network> getCurrentNetworks(ConnectivityManager connectivityManager)
	{
		try
		{
			List<Network> networks = Arrays.asList(connectivityManager.getAllNetworks());
			Network activeNetwork = connectivityManager.getActiveNetwork();
			if (activeNetwork == null)
				return networks;
			// If the active network is not among all networks, the original order is returned
			// unchanged.
			if (!networks.contains(activeNetwork))
				return networks;

			// The list is copied because the list from Arrays.asList is fixed-size, so calling
			// remove or add on it would throw UnsupportedOperationException.
			List<Network> activeFirst = new ArrayList<>(networks);
			activeFirst.remove(activeNetwork);
			activeFirst.add(0, activeNetwork);
			return activeFirst;
		}
		catch (Exception e)
		{
			LOG.warning("Failed to get networks: %s", e);
			return new ArrayList<>();
		}
	}

	private static NativeTransport collapseNetworkTransport(EnumSet<NetworkTransportType> transports)
	{
		if (transports.contains(NetworkTransportType.VPN))
			return NativeTransport.VPN;
		return getTransportsIgnoringVPN(transports);

	}

	private static NativeTransport getTransportsIgnoringVPN(EnumSet<NetworkTransportType> transports)
	{
		// Checks run in priority order: Wi-Fi-like types, then wired types, then cellular. For
		// example, {Cellular, Bluetooth} maps to WiFi, and a set containing only VPN maps to null.
		if (transports.contains(NetworkTransportType.WiFi) || transports.contains(NetworkTransportType.WifiAware) || transports.contains(NetworkTransportType.LoWPAN) || transports.contains(NetworkTransportType.Bluetooth))
			return NativeTransport.WiFi;
		if (transports.contains(NetworkTransportType.Ethernet) || transports.contains(NetworkTransportType.USB) || transports.contains(NetworkTransportType.Thread))
			return NativeTransport.Cable;
		if (transports.contains(NetworkTransportType.Cellular))
			return NativeTransport.Cellular;

		return null;
	}
}
