package cz.dorvezo.startup

import android.app.Activity

/**
 * Tells the startup state each activity needs.
 */
object ActivityScanner {

    /**
     * @return the state the activity needs, or null for an activity that is not the app's own
     */
    @JvmStatic
    fun getDesiredActivityStartupLifecycleState(activityClass: Class<out Activity>): StartupLifecycle.State? = when {
        activityClass == StartupExceptionHandler::class.java -> StartupLifecycle.State.Base
        activityClass.name.startsWith("cz.dorvezo.") -> StartupLifecycle.State.GUI
        else -> null
    }
}
