/*
 * Tests the app's startup path: the process starts at the Base state, activities lift the
 * lifecycle to the state the scanner gives them, SDK services are served once the SDK state is
 * reached and refused after terminate, and startup failures open StartupExceptionHandler with a
 * report. Embryo.startupHandler, AndroidUtil.stringsLoader and the SDKServices registrations are
 * process-wide, so each test that changes them puts them back in a finally block before the next
 * test runs.
 */
package cz.dorvezo.startup

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.widget.TextView
import cz.dorvezo.AppTest
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.ali.sm.ServiceRetrievalException
import cz.dorvezo.cloudsoftphone.R
import cz.dorvezo.libsoftphone.call.CallRedirectionManager
import cz.dorvezo.libsoftphone.call.CallRedirectionManagerCallbacks
import cz.dorvezo.libsoftphone.media.ImageProcessorService
import cz.dorvezo.libsoftphone.media.ImageProcessorServiceImpl
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.startup.StartupLifecycle.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** An activity of the app's own, as the scanner sees it. */
class OwnActivity : Activity()

class EmbryoTest : AppTest() {
    /**
     * Never registered with any service manager, so retrieving it can only fail.
     */
    private interface NotAService : ServiceBase<NotAService>

    @Test
    fun processStartsAtBaseWithLoadedStringsOverResources() {
        assertEquals(State.Base, Embryo.startupHandler.lifecycle.currentState)
        assertEquals("Cloud Softphone", embryo.getString(R.string.app_name))

        /**
         * Loaded strings take precedence over the compiled resource for the same name.
         */
        AndroidUtil.stringsLoader.load(mapOf("app_name" to "Dorvezo Phone"))
        try {
            assertEquals("Dorvezo Phone", embryo.getString(R.string.app_name))
        } finally {
            // Loading an empty map drops the override, so later tests read "Cloud Softphone"
            // again.
            AndroidUtil.stringsLoader.load(emptyMap())
        }
    }

    @Test
    fun sdkServicesAreServedThenStoppedByTerminate() {
        upgrade(State.SDK)
        assertTrue(Embryo.getService(ImageProcessorService::class.java) is ImageProcessorServiceImpl)
        // One object implements both interfaces and is served for each of them.
        assertSame(Embryo.getService(CallRedirectionManager::class.java), Embryo.getService(CallRedirectionManagerCallbacks::class.java))
        // Once the SDK services are up, registering more is refused with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { SDKServices.registerServices { } }

        SDKServices.terminate()
        assertThrows(ServiceRetrievalException::class.java) { Embryo.getService(ImageProcessorService::class.java) }
    }

    @Test
    fun unknownServiceClassIsRefusedAndReported() {
        assertThrows(ServiceRetrievalException::class.java) { Embryo.getService(NotAService::class.java) }

        // The failed retrieval started the report screen, and its intent carries the report that
        // buildActivity hands to that screen.
        val report = started()!!
        assertEquals(StartupExceptionHandler::class.java.name, report.component!!.className)
        val screen = Robolectric.buildActivity(StartupExceptionHandler::class.java, report).setup().get()
        // The report is the first child of the screen's content view, a TextView.
        val text = (screen.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
        assertTrue(text.toString(), text.contains("During service retrieval: NotAService"))
    }

    @Test
    fun activitiesAreUpgradedToTheStateTheScannerGives() {
        // A framework Activity is not one of the app's own, so the scanner gives it no upgrade and
        // the state stays Base.
        Robolectric.buildActivity(Activity::class.java).create()
        assertEquals(State.Base, Embryo.startupHandler.lifecycle.currentState)

        Robolectric.buildActivity(OwnActivity::class.java).create()
        assertEquals(State.GUI, Embryo.startupHandler.lifecycle.currentState)
        assertTrue(Embryo.getService(ImageProcessorService::class.java) is ImageProcessorServiceImpl)
    }

    @Test
    fun baseOnlyProcessRefusesRequiredUpgradeAndStopsTriedOneAtBase() {
        // Built on the process context alone, this instance is still at Base.
        val phoenix = PhoenixBlastocyst(embryo)
        val component = ComponentName(embryo, EmbryoTest::class.java)
        // A required upgrade that cannot happen throws, whereas the tried upgrade below returns
        // quietly and leaves the state at Base.
        assertThrows(StartupException::class.java) { phoenix.requireLifecycleUpgrade(State.SDK, component) }
        phoenix.tryLifecycleUpgrade(State.GUI, component)
        assertEquals(State.Base, phoenix.currentState)
    }

    @Test
    fun failingStepWhileAnActivityIsCreatedIsReportedAndTheActivityFinishes() {
        // Replaces the image processor with one whose start throws, so the next GUI upgrade fails
        // partway through.
        SDKServices.registerServices { it.register(ImageProcessorService::class.java) { object : ServiceImpl<SDKServices.Service>() {
            override fun onServiceStarted(context: Context) = throw IllegalStateException("No image codecs")
        } } }
        try {
            // The failing step finishes the activity that asked for the upgrade, and the lifecycle
            // stays at Base.
            assertTrue(Robolectric.buildActivity(OwnActivity::class.java).create().get().isFinishing)
            assertEquals(State.Base, Embryo.startupHandler.lifecycle.currentState)
            assertEquals(StartupExceptionHandler::class.java.name, started()!!.component!!.className)
        } finally {
            // Stops the services and restores the real implementation, so later tests get
            // ImageProcessorServiceImpl.
            SDKServices.terminate()
            SDKServices.registerServices { it.register(ImageProcessorService::class.java, ::ImageProcessorServiceImpl) }
        }
    }
}
