package cz.dorvezo.startup

import android.content.ComponentName
import cz.dorvezo.startup.meta.MetaDataHolder

/**
 * Handles the staged startup of a process and gives access to what the startup brought up.
 */
interface StartupHandler {
    val lifecycle: StartupLifecycle
    val applicationServices: ApplicationServices
    val metaDataHolder: MetaDataHolder

    /**
     * Upgrades the startup lifecycle towards the target state, as far as this process supports it.
     */
    @Throws(StartupException::class)
    fun tryLifecycleUpgrade(targetState: StartupLifecycle.State, componentName: ComponentName)

    /**
     * Upgrades the startup lifecycle to the target state.
     *
     * @throws StartupException when this process cannot reach the state or a step fails
     */
    @Throws(StartupException::class)
    fun requireLifecycleUpgrade(targetState: StartupLifecycle.State, componentName: ComponentName)
}
