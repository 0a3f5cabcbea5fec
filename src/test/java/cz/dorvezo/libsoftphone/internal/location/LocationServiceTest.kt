/*
 * Drives the location service end to end under Robolectric. The SDK's location state manager binds
 * the service, the service listens to the system location manager, and each fix or an unknown
 * result reaches the listener given to startLocationUpdates. Setup must raise startup to SDK
 * before the manager is fetched. The service's binder must also be registered before updates
 * start, because the bind happens then.
 */
package cz.dorvezo.libsoftphone.internal.location

import android.content.ComponentName
import android.location.Location
import android.location.LocationManager
import cz.dorvezo.AppTest
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class LocationServiceTest : AppTest() {
    private val locationManager by lazy { embryo.getSystemService(LocationManager::class.java) }
    private val manager by lazy { SDKServices.get(LocationStateManager::class.java) }
    private val updates = mutableListOf<LocationUpdate>()

    /** The engine asks the SDK for the location of an emergency call; the system creates the service it binds. */
    @Before
    fun startLocation() {
        upgrade(StartupLifecycle.State.SDK)
        val service = Robolectric.setupService(LocationService::class.java)
        // Robolectric does not bind services by itself; this makes bindService for this component
        // deliver the real service's binder.
        shadowOf(embryo).setComponentNameAndServiceForBindService(ComponentName(embryo, LocationService::class.java), service.onBind(null))
        manager.startLocationUpdates(setOf(LocationUseCase.EmergencyCall)) { updates += it }
        idle()
    }

    @Test
    fun fixesReachTheEngineUntilTheServiceStops() {
        assertEquals(setOf(LocationUseCase.EmergencyCall), manager.useCases)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.087
            longitude = 14.421
            accuracy = 12f
        })
        // Simulated fixes are delivered through loopers, so every looper is idled and then the
        // test's own queue, letting the fix reach the listener before it is read.
        ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
        idle()
        val fix = updates.single() as LocationData
        // Accuracy is a Float; widening it to Double lets 12f compare equal to 12.0 within one
        // list.
        assertEquals(listOf(50.087, 14.421, 12.0), listOf(fix.latitude, fix.longitude, fix.accuracy.toDouble()))

        manager.stopLocationUpdates()
        assertTrue(shadowOf(locationManager).locationUpdateListeners.isEmpty())
        assertTrue(manager.useCases.isEmpty())
    }

    @Test
    fun noFixInTimeIsReportedAsUnknown() {
        // No fix is simulated here, so once the service's timeout has passed exactly one Unknown
        // update is expected.
        idleFor(LocationService.LOCATION_TIMEOUT_MS.toLong())
        assertTrue(updates.single() is LocationUpdate.Unknown)
    }
}
