package cz.dorvezo

import android.content.ComponentName
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start under Robolectric (see README): the host boots the app from its manifest,
 * then the app is brought up as its screens bring it up, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val embryo = Embryo.applicationCtx
        println("== ${embryo.javaClass.simpleName} started, startup state ${Embryo.startupHandler.lifecycle.currentState}")
        Embryo.startupHandler.requireLifecycleUpgrade(StartupLifecycle.State.GUI, ComponentName(embryo, AppStart::class.java))
        println("== startup state ${Embryo.startupHandler.lifecycle.currentState}")
    }
}
