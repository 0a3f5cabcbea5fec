package cz.dorvezo.util

import java.util.Collections
import java.util.WeakHashMap

/**
 * Keeps weak references to the live instances of a class.
 */
class InstanceTracker<T : Any> {
    private val instances = Collections.newSetFromMap(WeakHashMap<T, Boolean>())

    @Synchronized
    fun add(instance: T) {
        instances.add(instance)
    }

    @Synchronized
    fun remove(instance: T) {
        instances.remove(instance)
    }

    /**
     * Runs the action on each instance tracked now; the action may add or remove instances.
     */
    fun accept(action: (T) -> Unit) {
        synchronized(this) { instances.toList() }.forEach(action)
    }
}
