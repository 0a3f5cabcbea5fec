/*
 * Publishes a map from each network to its properties as observable data, starting from an empty
 * map. The connectivity callback is registered in onActive and unregistered in onInactive, so it
 * listens only while observers are active. Each reported change replaces the whole map, unless the
 * data is inactive or the map equals the current value.
 */
package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkPropsLiveData extends DisposableLiveData<Map<Network, NetworkProps>>
{
	private static final Log LOG = NetworkLog.createLog(NetworkPropsLiveData.class);

	private final ConnectivityManager mConnectivityManager;
	private final NetworkRequest mNetworkRequest;

	private final NetworkChangedCallback mNetworkChangedCallback = new NetworkChangedCallback(this::onNetworkChange);
	/**
	 * Set before registering and cleared before unregistering, so callbacks that arrive after
	 * deactivation are dropped.
	 */
	private boolean mIsAvailable = false;

	public NetworkPropsLiveData(ConnectivityManager networkManager, NetworkRequest networkRequest)
	{
		super(new LinkedHashMap<>());
		mConnectivityManager = networkManager;
		mNetworkRequest = networkRequest;
	}

	@Override
	protected void onActive()
	{
		LOG.debug("Adding network callback");
		mIsAvailable = true;
		try
		{
			mConnectivityManager.registerNetworkCallback(mNetworkRequest, mNetworkChangedCallback);
		}
		catch (Exception e)
		{
			LOG.error("Failed to register network callback", e);
		}
	}

	@Override
	protected void onInactive()
	{
		LOG.debug("Removing network callback");
		mIsAvailable = false;
		try
		{
			mConnectivityManager.unregisterNetworkCallback(mNetworkChangedCallback);
		}
		catch (Exception e)
		{
			LOG.error("Failed to unregister network callback", e);
		}
	}

	private void onNetworkChange(NetworkChangedCallback.NetworkChangeEventType type, Map<Network, NetworkProps> newMap)
	{
		if (!mIsAvailable)
			return;

		// Skipping an equal map keeps observers from being notified when nothing changed.
		if (newMap.equals(getValue()))
			return;

		LOG.debug("onNetworkChange: " + type + ": " + newMap);
		// postValue hands the map to the main thread, so it can be called from the connectivity
		// callback's thread.
		postValue(newMap);
	}
}
