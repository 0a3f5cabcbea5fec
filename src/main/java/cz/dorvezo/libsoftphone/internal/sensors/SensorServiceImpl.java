/*
 * Serves the proximity sensor's state as LiveData that listens to the sensor only while something
 * observes it. onServiceStarted must supply the SensorManager before the first observer arrives.
 */
package cz.dorvezo.libsoftphone.internal.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.LiveData;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

public class SensorServiceImpl extends ServiceImpl<SDKServices.Service> implements SensorsService {
    private SensorManager mSensorManager;
    private final ProximityLiveData mProximityState = new ProximityLiveData();

    @Override
    public void onServiceStarted(Context context) {
        mSensorManager = context.getSystemService(SensorManager.class);
    }

    @Override
    public LiveData<ProximityState> getProximityState() {
        return mProximityState;
    }

    /**
     * Listens to the proximity sensor while it has active observers.
     */
    private class ProximityLiveData extends LiveData<ProximityState> implements SensorEventListener {
        ProximityLiveData() {
            // Starts as Uncovered, and stays so on a device without a proximity sensor, since no
            // listener is ever registered there.
            super(ProximityState.Uncovered);
        }

        @Override
        protected void onActive() {
            // A null sensor means the device has none; observing then does nothing.
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        @Override
        protected void onInactive() {
            mSensorManager.unregisterListener(this);
        }

        /**
         * The sensor reports the distance in cm; most report only their maximum range (far) or less (near).
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Anything below the maximum range counts as near: with a 5 cm maximum, a reading of 0
            // gives Covered and a reading of 5 gives Uncovered.
            setValue(event.values[0] < event.sensor.getMaximumRange() ? ProximityState.Covered : ProximityState.Uncovered);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    }
}
