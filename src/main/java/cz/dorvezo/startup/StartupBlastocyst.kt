package cz.dorvezo.startup

import android.content.ComponentName
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.startup.StartupLifecycle.State
import cz.dorvezo.startup.meta.MetaDataHolder

/**
 * The startup strategy of one kind of process: which states it can reach and what each brings up.
 *
 * @param highestState the highest state this process supports
 */
abstract class StartupBlastocyst(protected val embryo: Embryo, private val highestState: State) : StartupLifecycle {

    final override var currentState = State.Created
        private set

    val lifecycle: StartupLifecycle
        get() = this

    val applicationServices = ApplicationServices()

    val metaDataHolder = MetaDataHolder()

    /**
     * Runs the first upgrade of the process, when the Embryo is created.
     */
    @Throws(StartupException::class)
    fun onEmbryoInitialized(embryo: Embryo) {
        requireLifecycleUpgrade(State.Base, ComponentName(embryo, Embryo::class.java))
    }

    @Throws(StartupException::class)
    fun tryLifecycleUpgrade(targetState: State, componentName: ComponentName) {
        upgradeTo(if (targetState.isAtLeast(highestState)) highestState else targetState)
    }

    @Throws(StartupException::class)
    fun requireLifecycleUpgrade(targetState: State, componentName: ComponentName) {
        if (!highestState.isAtLeast(targetState)) {
            throw StartupException("${javaClass.simpleName} cannot reach ${targetState.name}")
        }
        upgradeTo(targetState)
    }

    private fun upgradeTo(targetState: State) {
        while (!currentState.isAtLeast(targetState)) {
            val nextState = State.values()[currentState.ordinal + 1]
            try {
                onUpgrade(nextState)
            } catch (e: RuntimeException) {
                throw StartupException("Upgrade to ${nextState.name} failed", e)
            }
            currentState = nextState
        }
    }

    /**
     * Brings up what the state needs, the state below it being reached.
     */
    protected open fun onUpgrade(state: State) {
        if (state == State.Base) {
            AndroidUtil.init(embryo)
        }
    }
}
