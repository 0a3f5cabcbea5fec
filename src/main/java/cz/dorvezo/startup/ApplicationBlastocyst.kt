package cz.dorvezo.startup

import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.notification.channel.ChannelManager
import cz.dorvezo.softphone.notification.channel.impl.ChannelManagerImpl
import cz.dorvezo.startup.StartupLifecycle.State

/**
 * The startup of the app's own process: base services, then the SDK services, then the application services.
 */
class ApplicationBlastocyst(embryo: Embryo) : StartupBlastocyst(embryo, State.GUI) {

    override fun onUpgrade(state: State) {
        super.onUpgrade(state)
        when (state) {
            State.SDK -> SDKServices.init(embryo)
            State.GUI -> {
                applicationServices.register(ChannelManager::class.java, ChannelManagerImpl(embryo))
                applicationServices.register(GuiCallHandler::class.java, GuiCallHandler())
                applicationServices.register(MessageHandler::class.java, MessageHandler())
                applicationServices.start(embryo)
            }
            else -> {}
        }
    }
}
