package cz.dorvezo

import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The fixture of the tests: the app as the host started it, brought up as its screens bring it up. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val embryo: Embryo = ApplicationProvider.getApplicationContext()

    @After
    fun stopSdk() = SDKServices.terminate()

    protected fun upgrade(state: StartupLifecycle.State) =
        Embryo.startupHandler.requireLifecycleUpgrade(state, ComponentName(embryo, javaClass))

    /** Provisions an account into the engine, as its settings XML. */
    protected fun account(id: String, vararg settings: Pair<String, String>): AccountXml {
        val xml = Xml("account").setChildValue("id", id).setChildValue("title", id)
        settings.forEach { (key, value) -> xml.setChildValue(key, value) }
        return AccountXml(xml).also(Instance.Registration::saveAccount)
    }
}
