package cz.dorvezo.startup

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.res.Resources
import android.os.Bundle

import com.jakewharton.processphoenix.ProcessPhoenix

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceOperationException
import cz.dorvezo.ali.sm.ServiceRetrievalException
import cz.dorvezo.commons.util.ThreadUtil
import cz.dorvezo.libsoftphone.internal.process.ComponentNameUtil
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.startup.meta.MetaDataHolder
import cz.dorvezo.theme.res.ResourcesProvider

/**
 * An Application subtype that handles startup and provides services to objects that lack
 * a dedicated Context.
 *
 * This class is instantiated when the process is started on an Android Device, even if no activity
 * of the process is opened.
 */
class Embryo() : Application(), StartupHandler, DefaultActivityLifecycleCallbacks {

    companion object {
        /** @suppress */
        private lateinit var sInstance: Embryo

        private val LOG = Log(Embryo::class.java)

        /** @suppress */
        @JvmStatic
        val applicationCtx: Application get() = sInstance

        /** @suppress */
        @JvmStatic
        val startupHandler: StartupHandler get() = sInstance

        /**
         * Creates a Log instance scoped for the given class.
         *
         * @param cls A class whose name will be used to refer to this log.
         */
        fun createLog(cls: Class<*>): Log {
            // Every returned log is derived from the Embryo log via scopedFor.
            return LOG.scopedFor(cls)
        }

        /**
         * Accesses a service.
         *
         * @param tClass Type of the service. Must be either an application service or an SDK service.
         *
         * @throws ServiceRetrievalException when the type is neither an application nor an SDK service. Any
         * retrieval failure is reported to StartupExceptionHandler before it is rethrown.
         */
        @JvmStatic
        fun <T : ServiceBase<in T>> getService(tClass: Class<T>): T {
            try {
                // Application services are checked before SDK services, so a class of both kinds
                // resolves as an application service.
                if (ApplicationServices.Service::class.java.isAssignableFrom(tClass)) {
                    @Suppress("UNCHECKED_CAST")
                    return startupHandler.applicationServices.getService(tClass as Class<out ApplicationServices.Service<in T>>) as T
                }
                if (SDKServices.Service::class.java.isAssignableFrom(tClass)) {
                    @Suppress("UNCHECKED_CAST")
                    return SDKServices.get(tClass as Class<out SDKServices.Service>) as T
                }
                throw ServiceRetrievalException("Unknown service class type ${tClass.simpleName}")
            } catch (e: ServiceOperationException) {
                // The failure is reported to StartupExceptionHandler and then rethrown, so callers
                // still see it.
                StartupExceptionHandler.onStartupException(applicationCtx, e, "During service retrieval: ${tClass.simpleName}")
                throw e
            }
        }

        /**
         * Accesses a service.
         *
         * This is the Kotlin extension version of the "getService". See the other one for documentation.
         */
        @JvmSynthetic
        inline fun <reified T : ServiceBase<in T>> getService(): T {
            return getService(T::class.java)
        }

        /**
         * Runs code with access to a service.
         *
         * This is a less verbose version of calling getService<T>() and using the result directly.
         */
        @JvmSynthetic
        inline infix fun <reified T : ServiceBase<in T>> withService(action: T.() -> Unit) {
            // The action's result is discarded; use getService directly when a value is needed.
            getService<T>().apply(action)
        }
    }

    private lateinit var startupBlastocyst: StartupBlastocyst

    /**
     * Lazy so that baseContext, which is attached only after construction, is read on the first
     * getResources call rather than at construction.
     */
    private val resourcesProvider: ResourcesProvider by lazy {
        ResourcesProvider.create(baseContext.resources, AndroidUtil.stringsLoader)
    }

    /**
     * Runs in the constructor, so applicationCtx and startupHandler resolve before onCreate;
     * lifecycle, applicationServices and metaDataHolder still throw
     * UninitializedPropertyAccessException until onCreate assigns startupBlastocyst.
     */
    init {
        sInstance = this
    }

    /**
     * Accesses lifecycle object that manages startup.
     */
    override val lifecycle: StartupLifecycle
        get() = startupBlastocyst.lifecycle

    /**
     * Accesses global services.
     */
    override val applicationServices: ApplicationServices
        get() = startupBlastocyst.applicationServices

    /**
     * Accesses the meta data holder.
     */
    override val metaDataHolder: MetaDataHolder
        get() = startupBlastocyst.metaDataHolder

    /**
     * See docs of the same method on the StartupLifecycle interface/object.
     */
    @Throws(StartupException::class)
    override fun tryLifecycleUpgrade(targetState: StartupLifecycle.State, componentName: ComponentName) {
        // Lifecycle upgrades are allowed only on the main thread.
        ThreadUtil.assertMainThread()

        val currentState = lifecycle.currentState
        // Upgrades only move forward; a target at or below the current state is a no-op.
        if (currentState.isAtLeast(targetState)) {
            LOG.info("Ignoring upgrade to ${targetState.name} since we are already at ${currentState.name} for ${ComponentNameUtil.getSimpleName(componentName)}")
            return
        }

        LOG.info("Trying to upgrade state to ${targetState.name} for ${ComponentNameUtil.getSimpleName(componentName)}")
        val tsStart = System.currentTimeMillis()

        startupBlastocyst.tryLifecycleUpgrade(targetState, componentName)

        val tsEnd = System.currentTimeMillis()
        // Logs the state read back from lifecycle after the upgrade, not targetState.
        LOG.info("State upgraded to ${lifecycle.currentState.name} in ${tsEnd - tsStart}ms for ${ComponentNameUtil.getSimpleName(componentName)}")
    }

    /**
     * Same as the method on StartupLifecycle object.
     */
    @Throws(StartupException::class)
    override fun requireLifecycleUpgrade(targetState: StartupLifecycle.State, componentName: ComponentName) {
        // Same main-thread rule and early return as tryLifecycleUpgrade; only the blastocyst call
        // differs.
        ThreadUtil.assertMainThread()

        val currentState = lifecycle.currentState
        if (currentState.isAtLeast(targetState)) {
            LOG.info("Ignoring upgrade to ${targetState.name} since we are already at ${currentState.name} for ${ComponentNameUtil.getSimpleName(componentName)}")
            return
        }

        LOG.info("Requiring upgrade to ${targetState.name} for ${ComponentNameUtil.getSimpleName(componentName)}")
        val tsStart = System.currentTimeMillis()

        startupBlastocyst.requireLifecycleUpgrade(targetState, componentName)

        val tsEnd = System.currentTimeMillis()
        LOG.info("State upgraded to ${lifecycle.currentState.name} in ${tsEnd - tsStart}ms for ${ComponentNameUtil.getSimpleName(componentName)}")
    }

    /**
     * Upgrades the startup lifecycle to the state the created activity requires.
     *
     * @suppress
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ThreadUtil.assertMainThread()

        val desiredState = ActivityScanner.getDesiredActivityStartupLifecycleState(activity.javaClass)

        // An activity that ActivityScanner gives no desired state for triggers no upgrade and
        // keeps running at the current state.
        if (desiredState == null) {
            LOG.warning("Forlorn activity ${activity.componentName} started. Who are you and what do you want?!")
            return
        }

        // Already at or above the desired state: nothing to upgrade and no timing is logged.
        val currentState = lifecycle.currentState
        if (currentState.isAtLeast(desiredState)) {
            LOG.info("Ignoring upgrade to ${desiredState.name} since we are already at ${currentState.name} for ${ComponentNameUtil.getSimpleName(activity.componentName)}")
            return
        }

        LOG.info("Requiring activity upgrade to ${desiredState.name} for ${ComponentNameUtil.getSimpleName(activity.componentName)}")
        val tsStart = System.currentTimeMillis()

        // If the required state cannot be reached, the activity is finished and the success log is
        // skipped, so it never runs without the state it declared.
        try {
            startupBlastocyst.requireLifecycleUpgrade(desiredState, activity.componentName)
        } catch (e: StartupException) {
            StartupExceptionHandler.onStartupException(this, e, "During ${activity.javaClass.simpleName} onCreate")
            activity.finish()
            return
        }

        val tsEnd = System.currentTimeMillis()
        LOG.info("State upgraded to ${lifecycle.currentState.name} in ${tsEnd - tsStart}ms for ${ComponentNameUtil.getSimpleName(activity.componentName)}")

    }

    /**
     * @suppress
     */
    override fun onCreate() {
        super.onCreate()

        // required to receive activity creation callbacks
        registerActivityLifecycleCallbacks(this)

        try {
            // Exactly one blastocyst per process, checked in this order: a ProcessPhoenix restart
            // process first, then the startup exception handler's process, and any other process
            // gets the normal application startup.
            startupBlastocyst = when {
                ProcessPhoenix.isPhoenixProcess(this) -> PhoenixBlastocyst(this)
                StartupExceptionHandler.isStartupExceptionHandler(this) -> StartupExceptionBlastocyst(this)
                else -> ApplicationBlastocyst(this)
            }

            LOG.info("Selected blastocyst: ${startupBlastocyst::class.java.simpleName}")

            LOG.info("Running lifecycle upgrade for Embryo onCreate")
            val tsStart = System.currentTimeMillis()
            startupBlastocyst.onEmbryoInitialized(this)

            val tsEnd = System.currentTimeMillis()
            LOG.info("State upgraded to ${lifecycle.currentState.name} in ${tsEnd - tsStart}ms for Embryo onCreate")

        } catch (e: StartupException) {
            LOG.error("App failed to start; Reason: $e")
            StartupExceptionHandler.onStartupException(this, e, "During Embryo onCreate")
        }
    }

    /**
     * @suppress
     */
    override fun getResources(): Resources {
        // the base context resources are replaced by a lazily created ResourcesProvider
        return resourcesProvider
    }
}
