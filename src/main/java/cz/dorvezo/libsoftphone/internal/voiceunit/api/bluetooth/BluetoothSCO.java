package cz.dorvezo.libsoftphone.internal.voiceunit.api.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.internal.voiceunit.api.voiceunit.VoiceUnitLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothSCO implements BluetoothAPI, VoiceUnitLogger {
	private final AudioManager mAudioManager;
	private final BluetoothAdapter mBTAdapter;
	private BluetoothReceiver mBTReceiver;
	private BluetoothHeadset mBTHeadset;
	private Listener mListener;
	private boolean mIsAudioRouteActive;
	private boolean mIsAudioRouteConnected;
	private final Set<BluetoothDevice> mConnectedDevices = new HashSet<>();
	private ArrayList<BluetoothAPI.BluetoothEventReceiver> mReceivers;

	// Delay before a headset connection change is applied
	private int mAudioRouteConnectionDelay = 700; //ms

	/**
	 * Listener notified about bluetooth connection changes
	 */
	public interface Listener {
		/**
		 * Called when bluetooth connection state is changed.
		 * It is called after the state requested by 'startBluetoothRoute' or 'stopBluetoothRoute' is reached.
		 */
		void onBluetoothConnectionChanged();
	}

	BluetoothSCO(final Listener listener) throws BluetoothUnavailableException {
		mAudioManager = AndroidUtil.getSystemService(AudioManager.class);
		mListener = listener;

		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBTAdapter == null) {
			log().warning("Bluetooth - Device does not support bluetooth!");
			throw new BluetoothUnavailableException();
		}

		if (!mBTAdapter.isEnabled()) {
			log().info("Bluetooth - Bluetooth adapter is not enabled");
		}

		mIsAudioRouteActive = false;
		mIsAudioRouteConnected = false;

		mReceivers = new ArrayList<>();

		/*
		 * we should always enable receiver to know the moment when bluetooth profile is connected
		 */
		enableReceiver(true);

		/*
		 * When we detect that at the time of starting application bluetooth adapter is already running, we need to check for already connected devices
		 */
		if (mBTAdapter.getState() == BluetoothAdapter.STATE_ON) {
			log().info("Bluetooth - adapter was already running when the application was starting.");
			initializeConnectedDevices();
		}
	}

	private void initializeConnectedDevices() {
		// The result arrives asynchronously; until then mConnectedDevices is empty and
		// hasOnlyBluetoothWatch returns false.
		mBTAdapter.getProfileProxy(AndroidUtil.getContext(), new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				final List<BluetoothDevice> devices = proxy.getConnectedDevices();
				log().info("Bluetooth - initialization found " + devices.size() + " connected devices");

				mConnectedDevices.addAll(devices);
			}

			@Override
			public void onServiceDisconnected(int profile) {}
		}, BluetoothProfile.HEADSET);
	}

	/**
	 * Register receiver of bluetooth event
	 * @param receiver to register
	 */
	@Override
	public void registerReceiver(final BluetoothEventReceiver receiver) {
		mReceivers.add(receiver);
	}

	/**
	 * The method check if the bluetooth audio route is started and ready to be used.
	 *
	 * @return true if audio route is started
	 */
	@Override
	public boolean isBluetoothRouteStarted() {
		return mIsAudioRouteActive;
	}

	/**
	 * Idempotent in both directions. Enabling only requests the proxy; the broadcast registration
	 * happens later in initializeReceiver.
	 */
	private void enableReceiver(final boolean enable) {
		if (mBTAdapter == null) return;

		if (enable) {
			if (mBTReceiver != null)
				return;

			mBTReceiver = new BluetoothReceiver();
			mBTAdapter.getProfileProxy(AndroidUtil.getContext(), mBTReceiver, BluetoothProfile.HEADSET);
		}
		else {
			if (mBTReceiver == null)
				return;

			if (mBTHeadset != null) {
				// Close proxy connection after use.
				mBTAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBTHeadset);
			}

			// Unregistering throws IllegalArgumentException if the receiver was never registered,
			// for example within the 200 ms before initializeReceiver runs or when the proxy never
			// connected.
			try {
				AndroidUtil.getApplicationContext().unregisterReceiver(mBTReceiver);
			} catch (IllegalArgumentException e) {
				log().warning("error when unregister BluetoothReceiver, reason : ", e.getMessage());
			}
			mBTHeadset = null;
			mBTReceiver = null;
		}
	}

	/**
	 * Main method to determine whether there are only bluetooth watch connected
	 * @return result
	 */
	@Override
	public boolean hasOnlyBluetoothWatch() {
		if (!mBTAdapter.isEnabled())
			return false;

		int wc = 0, oc = 0; // wearable gadgets, other devices
		for (BluetoothDevice device : mConnectedDevices) {
			if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH)
				++wc;
			else
				++oc;
		}

		log().info("Bluetooth - hasOnlyBluetoothWatch stat: wc: " + wc + " oc: " + oc);
		return wc > 0 && oc == 0;
	}

	@Override
	public void interruptBluetoothRoute() {
		// Evaluates as (desired and not yet active) or started, so it covers both a pending start
		// and a running route.
		boolean needsToResetState = mStateChanger.isDesired() && !mIsAudioRouteActive || isBluetoothRouteStarted();

		if (needsToResetState) {
			// Retries are cancelled before the flags change, so a queued attempt cannot issue
			// another SCO call afterwards.
			mStateChanger.interrupt();
			// set internal variables first right away, then announce this outside if there was a real change
			if (isBluetoothRouteStarted())
				setBTHeadsetScoConnection(false);
			// stopBluetoothSco is sent only if the last request was a start.
			if (mStateChanger.mStartRequested)
				mAudioManager.stopBluetoothSco();
		}

		if (mIsAudioRouteConnected) {
			setBTHeadsetConnection(false, 0); // without delay
		}

		// From here on isBluetoothRouteInterrupted is true and startBluetoothRoute refuses until
		// restoreBluetoothRoute is called.
		enableReceiver(false);
	}

	@Override
	public void restoreBluetoothRoute() {
		enableReceiver(true);
	}

	@Override
	public boolean isBluetoothRouteInterrupted() {
		return mBTReceiver == null; // generally has nothing to do with state of AudioRoute, just about the effort to interrupt the AudioRoute
	}

	@Override
	public void tearDown() {
		// Receivers are cleared last, so notifications issued while stopping still reach them.
		stopBluetoothRoute();
		enableReceiver(false);
		mReceivers.clear();
	}

	/**
	 * Start a BLUETOOTH audio route
	 */
	@Override
	public void startBluetoothRoute() {
		log().info("Bluetooth - startBluetoothRoute()");

		// A route interrupted by interruptBluetoothRoute is never started here.
		if (!BluetoothAPI.isBluetoothHeadsetAvailable() || isBluetoothRouteInterrupted()) {
			log().warning("Bluetooth - No headset connected or route interrupted");
			return;
		}

		// The mode is set before SCO is requested.
		if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
			log().warning("Bluetooth - AudioManager not in MODE_IN_COMMUNICATION! Setting now...");
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}

		mStateChanger.change(true);
	}

	/**
	 * Stops a currently active BLUETOOTH audio route
	 */
	@Override
	public void stopBluetoothRoute() {
		log().info("Bluetooth - stopBluetoothRoute()");

		// Returns early only when the route is down and no retries are pending, so a start still
		// in progress is reversed.
		if (!mIsAudioRouteActive && mStateChanger.mAttemptsLeft == 0)
			return;

		log().info("Bluetooth - stopping bluetooth route");
		mStateChanger.change(false);
	}

	// callback for BT headset connection changes
	// applies the change and notifies the receivers after the given delay
	private void setBTHeadsetConnection(final boolean isBTConnected, int delayMillis) {
		log().info("Bluetooth - Headset " + (isBTConnected ? "CONNECTED" : "DISCONNECTED"));
		mIsAudioRouteConnected = isBTConnected;
		// Always posted, even with delay 0, so the change is applied on a later handler turn.
		// Stale posts are dropped: connect then disconnect within 700 ms applies only the
		// disconnect.
		AndroidUtil.handler.postDelayed(() -> {
			if (isBTConnected != mIsAudioRouteConnected)
				return; // a later change overrides this one
			mAudioManager.setBluetoothScoOn(isBTConnected);

			for (final BluetoothAPI.BluetoothEventReceiver receiver : mReceivers) {
				if (isBTConnected)
					receiver.onBluetoothHeadsetConnected();
				else
					receiver.onBluetoothHeadsetDisconnected();
			}
		}, delayMillis);
	}

	// callback when effective state of SCO audio changes, received via BluetoothReceiver ACTION_SCO_AUDIO_STATE_UPDATED
	private void setBTHeadsetScoConnection(boolean isBTConnected) {
		// Receivers are notified synchronously on the calling thread.
		mIsAudioRouteActive = isBTConnected;

        for (final BluetoothEventReceiver receiver : mReceivers) {
            if (isBTConnected)
                receiver.onAudioRouteStarted();
            else
                receiver.onAudioRouteStopped();
        }
	}

	private final ScoStateChanger mStateChanger = new ScoStateChanger();

	/**
	 * Helper to solve the fact that changing SCO is asynchronous an needs to be retried and monitored
	 */
	private class ScoStateChanger {
		private boolean mDesired, mStartRequested;
		private Handler mHandler;
		private Runnable runnable;
		private int mAttemptsLeft;
		/**
		 * 20 attempts at 200 ms apart give about 4 seconds of retrying before the change is
		 * reported as failed.
		 */
		private static final int NUMBER_OF_ATTEMPTS = 20;
		private static final int ATTEMPT_DELAY = 200;

		public boolean isDesired() {
			return mDesired;
		}

		public ScoStateChanger() {
			mAttemptsLeft = 0;
			// new Handler() binds to the looper of the thread that constructs BluetoothSCO, so
			// that thread needs a looper.
			mHandler = new Handler();
			runnable = this::runConnectAttempts;
		}

		public void interrupt() {
			mDesired = false;
			mStateChanger.stopConnectAttempts(false);
		}

		private void stopConnectAttempts(final boolean success) {
			if (success) {
				// Attempt count for a success on the first call: 20 + 1 - 20 = 1.
				BluetoothSCO.this.log().info("Bluetooth - SCO update finished successfully in "
						+ (NUMBER_OF_ATTEMPTS + 1 - mAttemptsLeft) + " attempts." +
						" Current state: " + BluetoothSCO.this.mIsAudioRouteActive);
			} else {
				BluetoothSCO.this.log().warning("Bluetooth - SCO update failed. Current state is: " + BluetoothSCO.this.mIsAudioRouteActive);
			}
			mAttemptsLeft = 0;
			// The target falls back to the real state, so a later change() with the failed value
			// retries instead of being skipped.
			mDesired = BluetoothSCO.this.mIsAudioRouteActive;
			mHandler.removeCallbacks(runnable);
		}

		private void runConnectAttempts() {
			// Finishes only when the target, the actual SCO state and the last request all agree,
			// so a start or stop call is issued at least once for each new target.
			if (mDesired == BluetoothSCO.this.mIsAudioRouteActive && mDesired == mStartRequested) {
				mListener.onBluetoothConnectionChanged();
				stopConnectAttempts(true);
				return;
			}
			else if (mDesired) {
				mAudioManager.startBluetoothSco();
				mStartRequested = true;
			}
			else {
				mAudioManager.stopBluetoothSco();
				mStartRequested = false;
			}

			// SCO state usually changes later through the broadcast, so this check normally fails
			// on the first attempt and a later retry sees the new state.
			if (isBluetoothRouteStarted() == mDesired) {
				mListener.onBluetoothConnectionChanged();
				stopConnectAttempts(true);
				return;
			}

			--mAttemptsLeft;
			if (mAttemptsLeft > 0) {
				mHandler.postDelayed(runnable, ATTEMPT_DELAY);
			} else {
				stopConnectAttempts(false);
			}
		}

		private void change(final boolean newDesiredValue) {
			if (mDesired == newDesiredValue && BluetoothSCO.this.mIsAudioRouteActive == newDesiredValue)
				return;

			this.mDesired = newDesiredValue;

			// A run is already scheduled; resetting the counter is enough because the pending
			// runnable reads the new mDesired.
			if (mAttemptsLeft > 0) {
				mAttemptsLeft = NUMBER_OF_ATTEMPTS;
				return;
			}

			mAttemptsLeft = NUMBER_OF_ATTEMPTS;
			runConnectAttempts();
		}
	}

	/**
	 * Bluetooth Profile listener implementation for BluetoothProfile.ServiceListener
	 * Once the HEADSET profile proxy is connected, it registers itself as a broadcast receiver for headset and SCO state changes.
	 */
	private class BluetoothReceiver extends BroadcastReceiver implements BluetoothProfile.ServiceListener {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String actionStr = intent.getAction();
			if (actionStr == null)
				return;

			switch (actionStr) {
				case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
					int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
					// SCO broadcasts are ignored when the route is neither wanted nor active, for
					// example SCO started by other audio users.
					if (!mStateChanger.isDesired() && !mIsAudioRouteActive) {
						break;
					}

					if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
						log().info("BluetoothReceiver - device SCO audio state connected - bluetooth route started");
						setBTHeadsetScoConnection(true);
					} else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
						log().info("BluetoothReceiver - device SCO audio state disconnected - bluetooth route stopped");
						setBTHeadsetScoConnection(false);
					} else if (state == AudioManager.SCO_AUDIO_STATE_ERROR) {
						log().info("BluetoothReceiver - device SCO audio state error - bluetooth route stopped");
						setBTHeadsetScoConnection(false);
					} else {
						BluetoothSCO.this.log().warning("BluetoothReceiver - device unknown SCO state changed: " + state);
					}
					break;

				case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
					int bluetoothHeadsetState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
						BluetoothHeadset.STATE_DISCONNECTED);

					// Without the extra this is null, and the set accepts it as an entry.
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (bluetoothHeadsetState == BluetoothHeadset.STATE_CONNECTED) {
						mConnectedDevices.add(device);

						BluetoothSCO.this.log().info("BluetoothReceiver - device connected");
						setBTHeadsetConnection(true, mAudioRouteConnectionDelay);
					} else if (bluetoothHeadsetState == BluetoothHeadset.STATE_DISCONNECTED) {
						mConnectedDevices.remove(device);

						BluetoothSCO.this.log().info("BluetoothReceiver - device disconnected");
						setBTHeadsetConnection(false, mAudioRouteConnectionDelay);
					} else if (bluetoothHeadsetState != BluetoothHeadset.STATE_CONNECTING) {
						BluetoothSCO.this.log().warning("BluetoothReceiver - device unknown state changed: " + bluetoothHeadsetState);
					}
					break;
			}
		}

		private IntentFilter getIntentFilter() {
			final IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
			return filter;
		}

		private void initializeReceiver() {
			// The proxy may have disconnected or been closed during the delay.
			if (mBTHeadset == null)
				return;

			final IntentFilter intentFilter = getIntentFilter();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				AndroidUtil.getApplicationContext().registerReceiver(mBTReceiver, intentFilter, Context.RECEIVER_EXPORTED);
			} else {
				AndroidUtil.getApplicationContext().registerReceiver(mBTReceiver, intentFilter);
			}

			// Headsets connected before registration produce no broadcast, so the connection is
			// taken from the proxy instead.
			if (!mBTHeadset.getConnectedDevices().isEmpty()) {
				log().info("Bluetooth - From sticky state - bt headset connected");
				setBTHeadsetConnection(true, mAudioRouteConnectionDelay);
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if(profile != BluetoothProfile.HEADSET)
				return;

			log().info("Bluetooth - HEADSET profile disconnected");
			mBTHeadset = null;
			mIsAudioRouteActive = false;
		}

		// This callback will be called after enableReceiver(true) is called
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if(profile != BluetoothProfile.HEADSET)
				return;

			log().info("Bluetooth - HEADSET profile connected");
			mBTHeadset = (BluetoothHeadset) proxy;

			// the broadcast receiver is registered after a short delay
			log().info("Bluetooth - Registering receiver");
			// enableReceiver(false) may run during this delay; the mBTHeadset null check in
			// initializeReceiver then skips registration.
			AndroidUtil.handler.postDelayed(this::initializeReceiver, 200);
		}
	}
}
