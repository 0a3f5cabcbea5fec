package cz.dorvezo.startup

import android.content.Context
import cz.dorvezo.ali.sm.LifecyclingServiceManager
import cz.dorvezo.ali.sm.ServiceBase

/**
 * The services of the application (as opposed to the SDK services) of one process.
 */
class ApplicationServices {

    /** Marker of an application service interface. */
    interface Service<S> : ServiceBase<S>

    abstract class ServiceImpl : cz.dorvezo.ali.sm.ServiceImpl<Service<*>>()

    private val manager = LifecyclingServiceManager<Service<*>, ServiceImpl>()

    fun register(serviceClass: Class<out Service<*>>, impl: ServiceImpl) {
        manager.register(serviceClass, impl)
    }

    fun start(context: Context) {
        manager.concludeRegistrationAndStart(context)
    }

    fun getService(serviceClass: Class<out Service<*>>): Service<*> {
        return manager.get(serviceClass)
    }
}
